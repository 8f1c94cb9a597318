package com.intellij.sql.psi.impl.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.util.SqlTokenRegistry;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * A dialect's lexer over its scanner: words become the dialect's keyword tokens, and the dialect's look-ahead
 * may join or split the scanner's tokens (it adds tokens with {@link #addToken} and moves the scanner on).
 */
public class SqlLexer extends Lexer implements SqlTokens {
  /**
   * The maps are keyed by the dialect's tokens holder class and shared by all its lexers. Static
   * synchronized methods and the constructor both lock on SqlLexer.class.
   */
  private static final Map<Class<?>, Map<String, IElementType>> ourKeywords = new HashMap<>();

  private final Lexer myBaseLexer;
  private final Map<String, IElementType> myKeywords;
  /**
   * Each entry is {start, end, type}. Each start is the previous end, so the queued tokens cover
   * the text with no gaps.
   */
  private final ArrayDeque<Object[]> myTokens = new ArrayDeque<>();
  private int myLastEnd;

  /** Registers the dialect's keywords: the words of its reserved and optional keyword holders, under its tokens holder. */
  protected static synchronized void initTokensAndFunctions(Class<?> tokens, Class<?> reserved, Class<?> optional, SqlLanguageDialect dialect) {
    Map<String, IElementType> map = new HashMap<>(SqlTokenRegistry.getKeywordMap(reserved));
    // On a word present in both holders, the optional keyword's token wins.
    map.putAll(SqlTokenRegistry.getKeywordMap(optional));
    // Registering the same tokens class again replaces its earlier map.
    ourKeywords.put(tokens, map);
  }

  protected SqlLexer(Class<?> tokens, Lexer baseLexer) {
    myBaseLexer = baseLexer;
    synchronized (SqlLexer.class) {
      Map<String, IElementType> map = ourKeywords.get(tokens);
      // A dialect never registered falls back to the keywords of its tokens class alone.
      myKeywords = map != null ? map : SqlTokenRegistry.getKeywordMap(tokens);
    }
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myTokens.clear();
    myLastEnd = startOffset;
    // The initial state is ignored, because both lexers always report state 0.
    myBaseLexer.start(buffer, startOffset, endOffset, 0);
    fill();
  }

  private void fill() {
    // Each lookAhead call must add a token or move the scanner on; otherwise this loop never ends.
    while (myTokens.isEmpty() && myBaseLexer.getTokenType() != null) {
      lookAhead(myBaseLexer);
    }
  }

  /** Takes the scanner's current token (a word as its keyword) and moves the scanner on; dialects look further first. */
  protected void lookAhead(Lexer baseLexer) {
    IElementType type = baseLexer.getTokenType();
    if (type == null) return;
    if (type == SQL_IDENT) {
      // Keywords match without regard to case: "SELECT" and "Select" give the same token.
      IElementType keyword = myKeywords.get(baseLexer.getTokenText().toLowerCase());
      if (keyword != null) type = keyword;
    }
    addToken(baseLexer.getTokenEnd(), type);
    baseLexer.advance();
  }

  /** Adds a token from the end of the last added one to {@code end}. */
  protected void addToken(int end, IElementType type) {
    // The start is the last end, not the scanner's token start, so any text skipped by a
    // look-ahead falls inside this token.
    myTokens.add(new Object[]{myLastEnd, end, type});
    myLastEnd = end;
  }

  /** Joins ".." after a number or name into one range token, as in {@code 1..10}. */
  protected void lookAheadRangeOperator(Lexer baseLexer) {
    if (baseLexer.getTokenType() != SQL_DOT) return;
    CharSequence buffer = baseLexer.getBufferSequence();
    int end = baseLexer.getTokenEnd();
    // In "1..10" the scanner stands on the '.' at 1 and the next character is '.', so ".." becomes
    // one token and the scanner restarts at 3.
    if (end < baseLexer.getBufferEnd() && buffer.charAt(end) == '.') {
      addToken(end + 1, SQL_DOUBLE_DOT);
      baseLexer.start(buffer, end + 1, baseLexer.getBufferEnd(), 0);
    }
  }

  /** Takes a {@code ${name}} parameter as one identifier. */
  protected void lookCustomParameterSimple(Lexer baseLexer) {
    if (baseLexer.getTokenType() == null) return;
    CharSequence buffer = baseLexer.getBufferSequence();
    int start = baseLexer.getTokenStart();
    // For "${x}" the '}' is at 3, so the token ends at 4. With no closing '}', nothing is added
    // and the scanner is not moved.
    if (buffer.charAt(start) != '$' || start + 1 >= baseLexer.getBufferEnd() || buffer.charAt(start + 1) != '{') return;
    for (int i = start + 2; i < baseLexer.getBufferEnd(); i++) {
      if (buffer.charAt(i) == '}') {
        addToken(i + 1, SQL_IDENT);
        baseLexer.start(buffer, i + 1, baseLexer.getBufferEnd(), 0);
        return;
      }
    }
  }

  /**
   * Splits a quoted body whose opening delimiter {@code ident} ends at {@code stringStart}: the delimiter, the body up to
   * the same delimiter (or to the end), the closing delimiter. Returns whether the closing delimiter was found.
   */
  protected boolean processCustomQuotation(Lexer baseLexer, String ident, int stringStart, boolean allowNested,
                                           IElementType lquote, IElementType rquote, IElementType body) {
    CharSequence buffer = baseLexer.getBufferSequence();
    int end = baseLexer.getBufferEnd();
    addToken(stringStart, lquote);
    // For delimiter "$$" ending at 2 in "$$ body $$", close is 8: the body is 2..8 and the closing
    // delimiter 8..10.
    int close = buffer.subSequence(0, end).toString().indexOf(ident, stringStart);
    if (close < 0) {
      if (end > stringStart) addToken(end, body);
      // Unclosed: the body runs to the end, and the scanner restarts empty there so it reports no
      // more tokens.
      baseLexer.start(buffer, end, end, 0);
      return false;
    }
    if (close > stringStart) addToken(close, body);
    addToken(close + ident.length(), rquote);
    baseLexer.start(buffer, close + ident.length(), end, 0);
    return true;
  }

  @Override
  public void advance() {
    myTokens.poll();
    fill();
  }

  @Override
  public int getState() { return 0; }

  @Override
  public IElementType getTokenType() {
    Object[] token = myTokens.peek();
    return token == null ? null : (IElementType)token[2];
  }

  @Override
  public int getTokenStart() {
    Object[] token = myTokens.peek();
    // When exhausted, start and end both give the last end, an empty range after the final token.
    return token == null ? myLastEnd : (Integer)token[0];
  }

  @Override
  public int getTokenEnd() {
    Object[] token = myTokens.peek();
    return token == null ? myLastEnd : (Integer)token[1];
  }

  @Override
  public CharSequence getBufferSequence() { return myBaseLexer.getBufferSequence(); }

  @Override
  public int getBufferEnd() { return myBaseLexer.getBufferEnd(); }
}
