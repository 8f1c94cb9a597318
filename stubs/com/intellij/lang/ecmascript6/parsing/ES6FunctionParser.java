// Stand-in for the JavaScript plug-in's ECMAScript 6 function parser (its grammar is not in the repository): the base parser's rules.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.FunctionParser;

public class ES6FunctionParser<T extends ES6Parser<?, ?, ?, ?>> extends FunctionParser<T> {
  public ES6FunctionParser(T parser) {
    super(parser);
  }
}
