// Stand-in for the JavaScript plug-in's type parser: a type is a dotted name here.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.JSTokenTypes;

public class JSPsiTypeParser<T extends JavaScriptParser<?, ?, ?, ?>> extends JavaScriptParserBase<T> {
  public JSPsiTypeParser(T parser) {
    super(parser);
  }

  public boolean parseType() {
    if (builder.getTokenType() != JSTokenTypes.IDENTIFIER) return false;
    builder.advanceLexer();
    while (builder.getTokenType() == JSTokenTypes.DOT) {
      builder.advanceLexer();
      if (builder.getTokenType() == JSTokenTypes.IDENTIFIER) builder.advanceLexer();
    }
    return true;
  }
}
