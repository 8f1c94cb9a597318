// Stand-in for the JavaScript plug-in's ECMAScript 6 statement parser (its grammar is not in the repository): the base parser's rules.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.StatementParser;

public class ES6StatementParser<T extends ES6Parser<?, ?, ?, ?>> extends StatementParser<T> {
  public ES6StatementParser(T parser) {
    super(parser);
  }
}
