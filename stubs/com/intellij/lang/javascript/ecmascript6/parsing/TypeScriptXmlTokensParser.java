// Stand-in for the JavaScript plug-in's TSX tag parser (no XML tokens are lexed here).
package com.intellij.lang.javascript.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.JSXmlTokensParser;

public class TypeScriptXmlTokensParser extends JSXmlTokensParser {
  public TypeScriptXmlTokensParser(TypeScriptParser parser) {
    super(parser);
  }
}
