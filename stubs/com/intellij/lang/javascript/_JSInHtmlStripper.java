// Stand-in for the JavaScript plug-in's generated lexer that separates a script in HTML from the markup around it: no
// markup is told apart here, the whole text is script text.
package com.intellij.lang.javascript;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;

public class _JSInHtmlStripper implements FlexLexer {
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  private boolean myDone;

  @Override
  public void reset(CharSequence buf, int start, int end, int initialState) {
    myStart = start;
    myEnd = start;
    myBufferEnd = end;
    myDone = start >= end;
  }

  @Override
  public IElementType advance() {
    if (myDone) {
      myStart = myEnd = myBufferEnd;
      return null;
    }
    myDone = true;
    myEnd = myBufferEnd;
    return JSTokenTypes.XML_JS_TEXT;
  }

  @Override public int getTokenStart() { return myStart; }
  @Override public int getTokenEnd() { return myEnd; }
  @Override public int yystate() { return 0; }
}
