// Stand-in for the JavaScript plug-in's ECMAScript 6 expression parser (its grammar is not in the repository): the base parser's rules.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.ExpressionParser;

public class ES6ExpressionParser<T extends ES6Parser<?, ?, ?, ?>> extends ExpressionParser<T> {
  public ES6ExpressionParser(T parser) {
    super(parser);
  }
}
