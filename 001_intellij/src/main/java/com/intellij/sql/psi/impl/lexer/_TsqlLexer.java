/*
 * Adds the T-SQL token forms to the shared SQL scanner. A fixed table maps operator text to token
 * types and is handed out through operators(). '#' and '@' are widened into word characters.
 * scanSpecial tries each T-SQL form at a position and returns false when none of them starts
 * there.
 */
package com.intellij.sql.psi.impl.lexer;

import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

/** The T-SQL scanner: [bracketed] names, @variables, #temp tables and $action as words, N'' strings, 0x binaries, compound assignments. */
public class _TsqlLexer extends _SqlBaseLexer {
  private static final Map<String, IElementType> OPERATORS = new HashMap<>();

  static {
    // Pairs of operator text and token type, flattened into one array. The loop below reads them
    // two at a time, so each text must be followed directly by its type.
    Object[] ops = {",", SQL_COMMA, ".", SQL_DOT, ";", SQL_SEMICOLON, ":", SQL_COLON, "::", SQL_DOUBLE_COLON,
      "(", SQL_LEFT_PAREN, ")", SQL_RIGHT_PAREN, "?", SQL_QUESTION,
      "+", SQL_OP_PLUS, "-", SQL_OP_MINUS, "*", SQL_OP_MUL, "/", SQL_OP_DIV, "%", SQL_OP_MODULO, "~", SQL_OP_INVERT,
      "&", SQL_OP_BITWISE_AND, "|", SQL_OP_BITWISE_OR, "^", SQL_OP_BITWISE_XOR, "||", SQL_OP_CONCAT,
      "+=", SQL_OP_PLUS_EQ, "-=", SQL_OP_MINUS_EQ, "*=", SQL_OP_MUL_EQ, "/=", SQL_OP_DIV_EQ, "%=", SQL_OP_MODULO_EQ,
      "&=", SQL_OP_BITWISE_AND_EQ, "|=", SQL_OP_BITWISE_OR_EQ, "^=", SQL_OP_BITWISE_XOR_EQ,
      "=", SQL_OP_EQ, "<>", SQL_OP_NEQ, "!=", SQL_OP_NEQ2, "<", SQL_OP_LT, ">", SQL_OP_GT, "<=", SQL_OP_LE, ">=", SQL_OP_GE,
      "!<", SQL_OP_NOT_LT, "!>", SQL_OP_NOT_GT};
    for (int i = 0; i < ops.length; i += 2) OPERATORS.put((String)ops[i], (IElementType)ops[i + 1]);
  }

  @Override
  protected Map<String, IElementType> operators() {
    return OPERATORS;
  }

  @Override
  protected boolean isWordChar(char c) {
    // A name such as a#b or x@y stays one word, because these characters count inside it as well
    // as at its start. '$' is not a word character, so it can only lead a name.
    return super.isWordChar(c) || c == '#' || c == '@';
  }

  @Override
  protected boolean scanSpecial(int pos) {
    char c = at(pos);
    if (c == '[') {
      // The name runs to the first ']'. With no closing bracket, Math.min ends the token at the
      // end of the buffer. For example, "[a b]" at pos 0 gives close 4 and a token ending at 5.
      int close = pos + 1;
      while (close < bufferEnd() && at(close) != ']') close++;
      return token(SQL_IDENT_DELIMITED, Math.min(close + 1, bufferEnd()));
    }
    // The sigil starts a name only when a word character follows it. The token then takes every
    // word character after the sigil, so "@x1" at 0 ends at 3.
    if ((c == '@' || c == '#' || c == '$') && (isWordChar(at(pos + 1)))) {
      int i = pos + 1;
      while (i < bufferEnd() && isWordChar(at(i))) i++;
      return token(SQL_IDENT, i);
    }
    // The quote scan starts at the quote after the prefix, so the N or n becomes part of the
    // string token.
    if ((c == 'N' || c == 'n') && at(pos + 1) == '\'') return token(SQL_STRING_TOKEN, quoted(pos + 1, '\''));
    if (c == '0' && (at(pos + 1) == 'x' || at(pos + 1) == 'X')) {
      int i = pos + 2;
      while (Character.digit(at(i), 16) >= 0) i++;
      return token(SQL_INTEGER_TOKEN, i);
    }
    return false;
  }
}
