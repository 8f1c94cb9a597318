// Stand-in for the platform's layered lexer: a token of a registered type is lexed again by that type's lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class LayeredLexer extends DelegateLexer {
  private final Map<IElementType, Lexer> myLayers = new HashMap<>();
  private final Deque<int[]> myStarts = new ArrayDeque<>();
  private final Deque<IElementType> myTypes = new ArrayDeque<>();

  public LayeredLexer(Lexer baseLexer) {
    super(baseLexer);
  }

  public void registerLayer(Lexer lexer, IElementType... startTokens) {
    for (IElementType type : startTokens) myLayers.put(type, lexer);
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    fill();
  }

  /** The base lexer's next token, or the tokens of its layer. */
  private void fill() {
    myStarts.clear();
    myTypes.clear();
    IElementType type = myDelegate.getTokenType();
    if (type == null) return;
    Lexer layer = myLayers.get(type);
    if (layer == null) {
      myTypes.add(type);
      myStarts.add(new int[]{myDelegate.getTokenStart(), myDelegate.getTokenEnd()});
    }
    else {
      layer.start(myDelegate.getBufferSequence(), myDelegate.getTokenStart(), myDelegate.getTokenEnd(), 0);
      for (; layer.getTokenType() != null; layer.advance()) {
        myTypes.add(layer.getTokenType());
        myStarts.add(new int[]{layer.getTokenStart(), layer.getTokenEnd()});
      }
    }
    // Advancing the base lexer here leaves the inherited getState after the current token; the
    // platform's layered lexer gives the state at its start, or a fixed in-layer state inside a
    // layer.
    myDelegate.advance();
  }

  @Override public IElementType getTokenType() { return myTypes.peekFirst(); }
  @Override public int getTokenStart() { return myStarts.isEmpty() ? getBufferEnd() : myStarts.peekFirst()[0]; }
  @Override public int getTokenEnd() { return myStarts.isEmpty() ? getBufferEnd() : myStarts.peekFirst()[1]; }

  @Override
  public void advance() {
    myTypes.pollFirst();
    myStarts.pollFirst();
    if (myTypes.isEmpty()) fill();
  }
}
