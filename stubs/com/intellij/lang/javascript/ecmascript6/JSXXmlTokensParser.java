// Stand-in for the JavaScript plug-in's JSX tag parser (no XML tokens are lexed here).
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.parsing.JSXmlTokensParser;
import com.intellij.lang.javascript.parsing.JavaScriptParser;

public class JSXXmlTokensParser extends JSXmlTokensParser {
  public JSXXmlTokensParser(JavaScriptParser<?, ?, ?, ?> parser) {
    super(parser);
  }
}
