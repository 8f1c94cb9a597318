/*
 * Extends the base SQL scanner with PostgreSQL forms: an operator table, $ tokens, E'' strings and
 * B'', X'' and N'' strings. `scanSpecial` is tried after whitespace and comments but before the
 * base string, number, word and operator rules, so E' is taken here before it could start a word.
 * The operator map is filled once, in a static block, from pairs of text and token.
 */
package com.intellij.sql.psi.impl.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

/** The PostgreSQL scanner: dollar-quote delimiters, $n parameters, E'' strings and the PostgreSQL operators. */
public class _PostgreSqlLexer extends _SqlBaseLexer {
  private static final Map<String, IElementType> OPERATORS = new HashMap<>();

  static {
    // Text and token alternate, so the array must keep an even length.
    Object[] ops = {",", SQL_COMMA, ".", SQL_DOT, ";", SQL_SEMICOLON, ":", SQL_COLON, "::", PG_OP_TYPE_CAST, ":=", SQL_OP_ASSIGN,
      "(", SQL_LEFT_PAREN, ")", SQL_RIGHT_PAREN, "[", SQL_LEFT_BRACKET, "]", SQL_RIGHT_BRACKET, "?", SQL_QUESTION,
      "+", SQL_OP_PLUS, "-", SQL_OP_MINUS, "*", SQL_OP_MUL, "/", SQL_OP_DIV, "%", SQL_OP_MODULO, "^", PG_OP_EXP,
      "||", SQL_OP_CONCAT, "|/", PG_OP_SQRT, "||/", PG_OP_CBRT, "|", SQL_OP_BITWISE_OR, "&", SQL_OP_BITWISE_AND, "&&", PG_OP_OVERLAP,
      "#", PG_OP_BITWISE_XOR, "@", PG_OP_ABS, "@>", PG_OP_CONTAINS, "<@", PG_OP_CONTAINED, "~", PG_OP_REGEXP_LIKE, "~*", PG_OP_REGEXP_ILIKE,
      "!", PG_OP_FACTORIAL, "!!", PG_OP_FACTORIAL2, "=", SQL_OP_EQ, "<>", SQL_OP_NEQ, "!=", SQL_OP_NEQ2, "<", SQL_OP_LT, ">", SQL_OP_GT,
      "<=", SQL_OP_LE, ">=", SQL_OP_GE, "<<", SQL_OP_LEFT_SHIFT, ">>", SQL_OP_RIGHT_SHIFT};
    // Each pair becomes one entry; a text listed twice keeps the later token.
    for (int i = 0; i < ops.length; i += 2) OPERATORS.put((String)ops[i], (IElementType)ops[i + 1]);
  }

  @Override
  protected Map<String, IElementType> operators() {
    return OPERATORS;
  }

  @Override
  protected boolean scanSpecial(int pos) {
    char c = at(pos);
    if (c == '$') {
      // $$ becomes one two-character BAD_CHARACTER token.
      if (at(pos + 1) == '$') return token(TokenType.BAD_CHARACTER, pos + 2);
      int i = pos + 1;
      // Digits after $ form one identifier token, so $12 is a single token.
      if (Character.isDigit(at(i))) {
        while (Character.isDigit(at(i))) i++;
        return token(SQL_IDENT, i);
      }
      while (Character.isLetterOrDigit(at(i)) || at(i) == '_') i++;
      // A $tag$ delimiter of letters, digits and underscores is one delimited identifier that
      // includes both signs. For example, $body$ covers six characters.
      if (i > pos + 1 && at(i) == '$') return token(SQL_IDENT_DELIMITED, i + 1);
      // A lone $, or $name without a closing $, gives a one-character bad token, and scanning
      // resumes after the $.
      return token(TokenType.BAD_CHARACTER, pos + 1);
    }
    if ((c == 'E' || c == 'e') && at(pos + 1) == '\'') {
      int i = pos + 2;
      while (i < bufferEnd() && at(i) != '\'') i += at(i) == '\\' ? 2 : 1;
      // An unterminated E string ends at the buffer end.
      return token(SQL_STRING_TOKEN, Math.min(i + 1, bufferEnd()));
    }
    // These prefixes use the standard quoting from the quote onward, where a doubled quote stands
    // for one.
    if ("BbXxNn".indexOf(c) >= 0 && at(pos + 1) == '\'') return token(SQL_STRING_TOKEN, quoted(pos + 1, '\''));
    return false;
  }
}
