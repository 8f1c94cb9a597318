// Stand-in for the JavaScript plug-in's lexer helpers: the tokens of a block statement, from its `{` to the matching `}`.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;
import java.util.Iterator;

public final class JSLexerUtil {
  private JSLexerUtil() {}

  /** Consumes a block ({ ... }) with its nested blocks; false when it does not start with `{` or does not end. */
  public static boolean advanceBlockStatement(Iterator<IElementType> tokens) {
    int depth = 0;
    boolean first = true;
    while (tokens.hasNext()) {
      IElementType type = tokens.next();
      if (first && JSTokenTypes.PARSER_WHITE_SPACE_TOKENS.contains(type)) continue;
      if (first && type != JSTokenTypes.LBRACE) return false;
      first = false;
      if (type == JSTokenTypes.LBRACE) depth++;
      else if (type == JSTokenTypes.RBRACE && --depth == 0) return true;
    }
    return false;
  }
}
