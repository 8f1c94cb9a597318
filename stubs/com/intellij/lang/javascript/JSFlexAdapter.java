// Stand-in for the JavaScript plug-in's lexer (generated from its grammar, not in the repository): a small hand lexer of the
// tokens this stand-in knows: spaces, line comments, names (the keywords if, switch and instanceof), numbers, quoted strings
// and punctuation; any other character is a bad character.
package com.intellij.lang.javascript;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import java.util.Map;

public class JSFlexAdapter extends Lexer {
  private static final Map<String, IElementType> KEYWORDS =
    Map.of("if", JSTokenTypes.IF_KEYWORD, "switch", JSTokenTypes.SWITCH_KEYWORD, "instanceof", JSTokenTypes.INSTANCEOF_KEYWORD);
  private static final String[] PUNCTUATION = {"...", "===", "?.", "==", "+=", "-=", "&&", "||", "(", ")", "{", "}", "[", "]", ".", ",", ":",
    ";", "=", "+", "-", "*", "/", "<", ">", "!", "?"};
  private static final IElementType[] PUNCTUATION_TYPES = {JSTokenTypes.DOT_DOT_DOT, JSTokenTypes.EQEQEQ, JSTokenTypes.ELVIS,
    JSTokenTypes.EQEQ, JSTokenTypes.PLUSEQ, JSTokenTypes.MINUSEQ, JSTokenTypes.AND, JSTokenTypes.OR, JSTokenTypes.LPAR,
    JSTokenTypes.RPAR, JSTokenTypes.LBRACE, JSTokenTypes.RBRACE, JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET, JSTokenTypes.DOT,
    JSTokenTypes.COMMA, JSTokenTypes.COLON, JSTokenTypes.SEMICOLON, JSTokenTypes.EQ, JSTokenTypes.PLUS, JSTokenTypes.MINUS,
    JSTokenTypes.MULT, JSTokenTypes.DIV, JSTokenTypes.LT, JSTokenTypes.GT, JSTokenTypes.EXCL, JSTokenTypes.QUEST};

  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  private IElementType myType;

  /**
   * The dialect options are ignored, where the plug-in's lexer uses them to choose the dialect's
   * keywords and syntax.
   */
  public JSFlexAdapter(DialectOptionHolder optionHolder) {}

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  /**
   * The state is always 0, where the plug-in's lexer reports its flex state.
   */
  @Override public int getState() { return 0; }
  @Override public IElementType getTokenType() { return myType; }
  @Override public int getTokenStart() { return myStart; }
  @Override public int getTokenEnd() { return myTokenEnd; }
  @Override public CharSequence getBufferSequence() { return myBuffer; }
  @Override public int getBufferEnd() { return myEnd; }

  @Override
  public void advance() {
    myStart = myTokenEnd;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    char c = myBuffer.charAt(myStart);
    int i = myStart + 1;
    if (Character.isWhitespace(c)) {
      while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
      finish(i, JSTokenTypes.WHITE_SPACE);
    }
    else if (c == '/' && i < myEnd && myBuffer.charAt(i) == '/') {
      while (i < myEnd && myBuffer.charAt(i) != '\n') i++;
      finish(i, JSTokenTypes.END_OF_LINE_COMMENT);
    }
    else if (Character.isJavaIdentifierStart(c)) {
      while (i < myEnd && Character.isJavaIdentifierPart(myBuffer.charAt(i))) i++;
      finish(i, KEYWORDS.getOrDefault(myBuffer.subSequence(myStart, i).toString(), JSTokenTypes.IDENTIFIER));
    }
    else if (Character.isDigit(c)) {
      while (i < myEnd && (Character.isLetterOrDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '.' || myBuffer.charAt(i) == '_')) i++;
      finish(i, JSTokenTypes.NUMERIC_LITERAL);
    }
    else if (c == '"' || c == '\'' || c == '`') {
      while (i < myEnd && myBuffer.charAt(i) != c && myBuffer.charAt(i) != '\n') i += myBuffer.charAt(i) == '\\' ? 2 : 1;
      finish(Math.min(i + 1, myEnd), c == '\'' ? JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL : JSTokenTypes.STRING_LITERAL);
    }
    else {
      for (int p = 0; p < PUNCTUATION.length; p++) {
        String text = PUNCTUATION[p];
        if (myStart + text.length() <= myEnd && myBuffer.subSequence(myStart, myStart + text.length()).toString().equals(text)) {
          finish(myStart + text.length(), PUNCTUATION_TYPES[p]);
          return;
        }
      }
      finish(i, JSTokenTypes.BAD_CHARACTER);
    }
  }

  private void finish(int end, IElementType type) {
    myTokenEnd = end;
    myType = type;
  }
}
