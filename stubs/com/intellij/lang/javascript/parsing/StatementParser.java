// Stand-in for the JavaScript plug-in's statement parser (its grammar is not in the repository): a statement is the tokens up
// to a `;` or a closing brace at its own depth, with the blocks in it; each becomes an expression statement node.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;

public class StatementParser<T extends JavaScriptParser<?, ?, ?, ?>> extends JavaScriptParserBase<T> {
  public StatementParser(T parser) {
    super(parser);
  }

  public void parseStatement() {
    PsiBuilder.Marker statement = builder.mark();
    int depth = 0;
    while (!builder.eof()) {
      if (builder.getTokenType() == JSTokenTypes.LBRACE) depth++;
      else if (builder.getTokenType() == JSTokenTypes.RBRACE && --depth <= 0) { builder.advanceLexer(); break; }
      boolean end = depth == 0 && builder.getTokenType() == JSTokenTypes.SEMICOLON;
      builder.advanceLexer();
      if (end) break;
    }
    statement.done(JSElementTypes.EXPRESSION_STATEMENT);
  }

  /** The statements of a block's body, up to the end of the text. */
  public void parseBlockBodyDeeply(boolean isFunctionBody) {
    while (!builder.eof()) parseStatement();
  }
}
