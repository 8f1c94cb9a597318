// Stand-in for the JavaScript plug-in's TypeScript parser part (its grammar is not in the repository): the base parser's rules.
package com.intellij.lang.javascript.ecmascript6.parsing;

import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser;

public class TypeScriptExpressionParser extends ES6ExpressionParser<TypeScriptParser> {
  public TypeScriptExpressionParser(TypeScriptParser parser) {
    super(parser);
  }
}
