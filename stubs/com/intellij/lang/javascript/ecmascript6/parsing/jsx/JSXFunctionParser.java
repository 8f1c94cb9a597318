// Stand-in for the JavaScript plug-in's JSX function parser (its grammar is not in the repository): the base parser's rules.
package com.intellij.lang.javascript.ecmascript6.parsing.jsx;

import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser;

public class JSXFunctionParser extends ES6FunctionParser<JSXParser> {
  public JSXFunctionParser(JSXParser parser) {
    super(parser);
  }
}
