/*
 * Tokenizes PostgreSQL by wrapping a generated base lexer and, for each token, trying
 * PostgreSQL-specific look-aheads before the generic ones. The static block registers the token
 * and keyword classes with the dialect once, when the class loads. Custom operators are built from
 * runs of operator characters, and dollar-quoted strings are delimited by $tag$ or $$.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.lexer.SqlLexer;
import com.intellij.sql.psi.impl.lexer._PostgreSqlLexer;

import org.jetbrains.annotations.Nullable;

public class PostgresqlLexer extends SqlLexer {

  static {
    initTokensAndFunctions(PostgresqlTokens.class, PostgresqlReservedKeywords.class, PostgresqlOptionalKeywords.class, PostgresqlDialect.INSTANCE);
  }

  public PostgresqlLexer() {
    super(PostgresqlTokens.class, new _PostgreSqlLexer());
  }

  @Override
  protected void lookAhead(final Lexer baseLexer) {
    lookAheadRangeOperator(baseLexer);
    // Quotation is tried before the custom-operator scan, whose character set includes '$'.
    lookAheadCustomQuotation(baseLexer);
    lookCustomParameterSimple(baseLexer);
    lookAheadCustomOperator(baseLexer);

    super.lookAhead(baseLexer);
  }

  /** Characters that may form a user-defined operator. */
  private static final String OP_CHARS = "+-*/<>=~!@#%^&|`?$";

  private void lookAheadCustomOperator(final Lexer baseLexer) {
    final CharSequence bufferSequence = baseLexer.getBufferSequence();
    final int tokenStart = baseLexer.getTokenStart();
    final int tokenEnd = baseLexer.getTokenEnd();
    final int bufferEnd = baseLexer.getBufferEnd();

    // The scan runs only when the character right after the current token is an operator
    // character.
    if (tokenEnd == bufferEnd || OP_CHARS.indexOf(bufferSequence.charAt(tokenEnd)) == -1) return;

    boolean anyEnding = false;

    for (int i = tokenStart; i < bufferEnd; i++) {
      final char ch = bufferSequence.charAt(i);
      final int idx = OP_CHARS.indexOf(ch);
      // idx > 1 means any operator character other than '+' or '-', the first two in OP_CHARS. The
      // scan starts at tokenStart, so the current token's characters count too.
      anyEnding = anyEnding || idx > 1;

      if (idx != -1) continue;

      final int oplen = i - tokenStart;

      // A run shorter than two characters is left to the base lexer. For "<->" followed by a
      // space, oplen is 3 and the custom token is emitted.
      if (oplen < 2) return;

      // an operator ending in + or - must contain some other operator character
      final char last = bufferSequence.charAt(i - 1);
      // For example "+-" ends in '-' with only '+' and '-' seen, so it is not taken as one
      // operator.
      if ((last == '+' || last == '-') && !anyEnding) return;

      final String op = bufferSequence.subSequence(tokenStart, i).toString();

      //sanity check
      if (op.contains("/*") || op.contains("--")) return;

      // The custom token ends at i, and the base lexer restarts there so lexing resumes after the
      // operator. If operator characters run to the buffer end, no token is added.
      addToken(i, SqlTokens.PG_OP_CUSTOM);
      baseLexer.start(bufferSequence, i, bufferEnd, 0);

      break;
    }
  }

  private boolean lookAheadCustomQuotation(final Lexer baseLexer) {
    final String ident = getDollarQuotingIdent(baseLexer);

    if (ident == null) return false;

    final int identLen = ident.length();
    // stringStart is the offset just past the opening delimiter.
    final int stringStart = baseLexer.getTokenStart() + identLen;

    baseLexer.advance();
    return processCustomQuotation(
      baseLexer,
      ident,
      stringStart,
      false,
      SqlTokens.SQL_CUSTOM_LQUOTE,
      SqlTokens.SQL_CUSTOM_RQUOTE,
      SqlTokens.SQL_CUSTOM_QUOTED_STRING_TOKEN
    );
  }

  @Nullable
  private static String getDollarQuotingIdent(final Lexer baseLexer) {
    final IElementType tokenType = baseLexer.getTokenType();
    // "$tag$" arrives as a delimited identifier, while "$$" arrives as a bad character whose text
    // starts with "$$".
    final String identText = tokenType == SqlTokens.SQL_IDENT_DELIMITED || tokenType == TokenType.BAD_CHARACTER ? baseLexer.getTokenText() : null;

    if (identText == null) return null;

    if (tokenType == TokenType.BAD_CHARACTER) {
      return identText.startsWith("$$") ? "$$" : null;
    } else {
      final int len = identText.length();
      // For example "$body$" has length 6 and a '$' at each end, so the whole text becomes the
      // delimiter.
      return len >= 2 && identText.charAt(0) == '$' && identText.charAt(len - 1) == '$' ? identText : null;
    }
  }
}
