// Stand-in for the platform's merging lexer: neighbouring tokens of the same type in the set become one token.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class MergingLexerAdapter extends DelegateLexer {
  private final TokenSet myTokensToMerge;
  private IElementType myType;
  private int myStart;
  private int myEnd;

  public MergingLexerAdapter(Lexer original, TokenSet tokensToMerge) {
    super(original);
    myTokensToMerge = tokensToMerge;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    locate();
  }

  private void locate() {
    myType = myDelegate.getTokenType();
    myStart = myDelegate.getTokenStart();
    myEnd = myDelegate.getTokenEnd();
    if (myType == null) return;
    // getState passes on the base state after the merged run; the platform's merging adapter keeps
    // the state at its start.
    myDelegate.advance();
    if (myTokensToMerge.contains(myType)) {
      while (myDelegate.getTokenType() == myType) {
        myEnd = myDelegate.getTokenEnd();
        myDelegate.advance();
      }
    }
  }

  @Override public IElementType getTokenType() { return myType; }
  @Override public int getTokenStart() { return myStart; }
  @Override public int getTokenEnd() { return myEnd; }
  @Override public void advance() { locate(); }
}
