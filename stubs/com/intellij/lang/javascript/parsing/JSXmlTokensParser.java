// Stand-in for the JavaScript plug-in's XML literal parser over the lexer's XML tokens (no XML tokens are lexed here).
package com.intellij.lang.javascript.parsing;

public class JSXmlTokensParser extends JavaScriptParserBase<JavaScriptParser<?, ?, ?, ?>> implements JSXmlParser {
  public JSXmlTokensParser(JavaScriptParser<?, ?, ?, ?> parser) {
    super(parser);
  }
}
