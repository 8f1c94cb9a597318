// Stand-in for the JavaScript plug-in's expression parser (its grammar is not in the repository): an expression is the tokens
// up to a `,`, `;`, `:` or closing bracket at its own depth.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;

public class ExpressionParser<T extends JavaScriptParser<?, ?, ?, ?>> extends JavaScriptParserBase<T> {
  public ExpressionParser(T parser) {
    super(parser);
  }

  /** Consumes an expression; false when there is none. */
  public boolean parseExpressionOptional(boolean allowIn) {
    int depth = 0;
    boolean consumed = false;
    while (!builder.eof()) {
      IElementType type = builder.getTokenType();
      if (depth == 0 && (type == JSTokenTypes.COMMA || type == JSTokenTypes.SEMICOLON || type == JSTokenTypes.COLON ||
                         type == JSTokenTypes.RPAR || type == JSTokenTypes.RBRACKET || type == JSTokenTypes.RBRACE)) break;
      if (type == JSTokenTypes.LPAR || type == JSTokenTypes.LBRACKET || type == JSTokenTypes.LBRACE) depth++;
      if (type == JSTokenTypes.RPAR || type == JSTokenTypes.RBRACKET || type == JSTokenTypes.RBRACE) depth--;
      builder.advanceLexer();
      consumed = true;
    }
    return consumed;
  }

  public void parseParenthesizedExpression() {
    checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen");
    parseExpressionOptional(true);
    checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
  }
}
