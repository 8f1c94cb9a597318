// Stand-in for the platform's adapter of a generated lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FlexAdapter extends Lexer {
  private final FlexLexer myFlex;
  private CharSequence myBuffer;
  private int myEnd;
  private IElementType myType;

  public FlexAdapter(FlexLexer flex) { myFlex = flex; }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myFlex.reset(buffer, startOffset, endOffset, initialState);
    advance();
  }

  /**
   * The state after the current token; the platform's adapter gives the state from before it was
   * lexed.
   */
  @Override public int getState() { return myFlex.yystate(); }
  @Override public IElementType getTokenType() { return myType; }
  @Override public int getTokenStart() { return myFlex.getTokenStart(); }
  @Override public int getTokenEnd() { return myFlex.getTokenEnd(); }

  @Override
  public void advance() {
    try {
      myType = myFlex.advance();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override public CharSequence getBufferSequence() { return myBuffer; }
  @Override public int getBufferEnd() { return myEnd; }
}
