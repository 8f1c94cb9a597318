package com.intellij.sql.psi.impl.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlTokenType;

/** Token-skipping helpers of the SQL parsers. */
public final class SqlParserUtil {
  private SqlParserUtil() {
  }

  /** Skips tokens up to (not over) one of {@code tokens}; returns that token, or null at the end of the text. */
  public static IElementType consumeAllTokensUpTo(SqlParserContext context, SqlTokenType[] tokens) {
    PsiBuilder builder = context.getBuilder();
    while (!builder.eof()) {
      IElementType type = builder.getTokenType();
      for (SqlTokenType token : tokens) {
        // The builder is left on the matching token, so the caller decides whether to consume it.
        if (type == token) return type;
      }
      // With an empty array nothing matches, so every token is skipped and null comes back.
      builder.advanceLexer();
    }
    return null;
  }
}
