package com.intellij.sql.psi;

/** The shared tokens under the names the dialect-independent code uses, and the spaced forms of not-equal. */
public interface SqlCommonTokens extends SqlTokens {
  /**
   * The same object as SQL_OP_MUL, so an identity check treats both alike.
   */
  SqlTokenType SQL_ASTERISK = SQL_OP_MUL;
  SqlTokenType SQL_OP_NEQ3 = new SqlTokenType("^=");
  /**
   * Spaced forms of not-equal, each a token of its own.
   */
  SqlTokenType SQL_OP_NEQ_WS = new SqlTokenType("< >");
  SqlTokenType SQL_OP_NEQ2_WS = new SqlTokenType("! =");
  SqlTokenType SQL_OP_NEQ3_WS = new SqlTokenType("^ =");
}
