/*
 * Scans SQL text into whitespace, comment, string, identifier, number, operator and bad-character
 * tokens, one token per `advance`. `start` records the buffer and end, then scans the first token.
 * Each `advance` begins where the last token ended and records type and end through `token`, and a
 * null type marks the end of input. Subclasses supply the operator table and may claim a position
 * first through `scanSpecial`, using `at`, `quoted` and `indexOf`.
 */
package com.intellij.sql.psi.impl.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlTokens;

import java.util.Map;

/**
 * The scanner under the dialect lexers: whitespace, comments, words (as SQL_IDENT; SqlLexer maps keywords),
 * quoted identifiers, strings, numbers and operators. A dialect gives its operator table and word characters.
 */
public abstract class _SqlBaseLexer extends Lexer implements SqlTokens {
  private CharSequence myBuffer = "";
  private int myEnd;
  /**
   * Set by `advance` to the previous token's end.
   */
  private int myTokenStart;
  private int myTokenEnd;
  /**
   * Null once the input is used up.
   */
  private IElementType myTokenType;

  /** Operators by text; the longest match wins. */
  protected abstract Map<String, IElementType> operators();

  /**
   * $ only continues a word, since a word must start with a letter or underscore. a1$x is one
   * word.
   */
  protected boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$';
  }

  /** A dialect-specific token at {@code pos}: sets it through {@link #token} and returns true, or returns false. */
  protected boolean scanSpecial(int pos) {
    return false;
  }

  /**
   * Always returns true, so `scanSpecial` can end with return token(...).
   */
  protected final boolean token(IElementType type, int end) {
    myTokenType = type;
    myTokenEnd = end;
    return true;
  }

  protected final CharSequence buffer() { return myBuffer; }

  protected final int bufferEnd() { return myEnd; }

  /**
   * Gives character 0 at or past the end. Look-ahead such as at(i + 1) needs no bounds check, and
   * loops over whitespace, digits or letters stop there.
   */
  protected final char at(int i) { return i < myEnd ? myBuffer.charAt(i) : 0; }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    // `advance` starts from `myTokenEnd`, so the first token begins at `startOffset`.
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public int getState() { return 0; }

  @Override
  public IElementType getTokenType() { return myTokenType; }

  @Override
  public int getTokenStart() { return myTokenStart; }

  @Override
  public int getTokenEnd() { return myTokenEnd; }

  @Override
  public CharSequence getBufferSequence() { return myBuffer; }

  @Override
  public int getBufferEnd() { return myEnd; }

  @Override
  public void advance() {
    int i = myTokenStart = myTokenEnd;
    if (i >= myEnd) {
      myTokenType = null;
      return;
    }
    char c = at(i);
    if (Character.isWhitespace(c)) {
      while (Character.isWhitespace(at(i))) i++;
      token(TokenType.WHITE_SPACE, i);
    }
    else if (c == '-' && at(i + 1) == '-') {
      while (i < myEnd && at(i) != '\n') i++;
      // A -- comment stops before the newline, which then begins a whitespace token.
      token(SQL_LINE_COMMENT, i);
    }
    else if (c == '/' && at(i + 1) == '*') {
      int close = indexOf("*/", i + 2);
      // An unclosed block comment runs to the buffer end.
      token(SQL_BLOCK_COMMENT, close < 0 ? myEnd : close + 2);
    }
    else if (scanSpecial(i)) {
      // set by the dialect
    }
    else if (c == '\'') {
      // 'it''s' is one string token.
      token(SQL_STRING_TOKEN, quoted(i, '\''));
    }
    else if (c == '"') {
      token(SQL_IDENT_DELIMITED, quoted(i, '"'));
    }
    else if (Character.isDigit(c) || c == '.' && Character.isDigit(at(i + 1))) {
      // Covers 12, 1.5, .5 and 2e-3. After e there must be a digit, or a sign and then a digit;
      // otherwise e is left to start a word.
      boolean real = false;
      while (Character.isDigit(at(i))) i++;
      // A dot followed by another dot ends the number, so 1..5 begins with the integer 1.
      if (at(i) == '.' && at(i + 1) != '.') {
        real = true;
        i++;
        while (Character.isDigit(at(i))) i++;
      }
      if ((at(i) == 'e' || at(i) == 'E') && (Character.isDigit(at(i + 1)) || (at(i + 1) == '-' || at(i + 1) == '+') && Character.isDigit(at(i + 2)))) {
        real = true;
        // Steps over the e and its sign or first digit.
        i += 2;
        while (Character.isDigit(at(i))) i++;
      }
      token(real ? SQL_FLOAT_TOKEN : SQL_INTEGER_TOKEN, i);
    }
    else if (Character.isLetter(c) || c == '_') {
      while (i < myEnd && isWordChar(at(i))) i++;
      token(SQL_IDENT, i);
    }
    else {
      Map<String, IElementType> ops = operators();
      // Tries lengths 3, 2 and 1 so the longest operator wins; near the end, only the characters
      // left are tried.
      for (int len = Math.min(3, myEnd - i); len > 0; len--) {
        IElementType op = ops.get(myBuffer.subSequence(i, i + len).toString());
        if (op != null) {
          token(op, i + len);
          return;
        }
      }
      // A character that matches nothing becomes a one-character bad token, so scanning always
      // moves forward.
      token(TokenType.BAD_CHARACTER, i + 1);
    }
  }

  /** The end of a literal quoted with {@code q} starting at {@code start}, doubled quotes standing for one. */
  protected final int quoted(int start, char q) {
    int i = start + 1;
    while (i < myEnd) {
      if (at(i) == q) {
        // A doubled quote is part of the literal, so 'a''b' ends after its last quote.
        if (at(i + 1) == q) i += 2;
        else return i + 1;
      }
      else i++;
    }
    // A literal without a closing quote runs to the buffer end.
    return myEnd;
  }

  protected final int indexOf(String s, int from) {
    // A forward search bounded by `myEnd`; it gives -1 when the text is not found.
    for (int i = from; i + s.length() <= myEnd; i++) {
      if (myBuffer.subSequence(i, i + s.length()).toString().equals(s)) return i;
    }
    return -1;
  }
}
