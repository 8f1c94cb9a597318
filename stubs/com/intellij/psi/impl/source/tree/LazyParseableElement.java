// Stand-in for the platform's lazily parsed AST node: its text is kept until its children are parsed (never here).
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class LazyParseableElement extends CompositeElement {
  private final CharSequence myText;

  public LazyParseableElement(IElementType type, CharSequence text) {
    super(type);
    myText = text;
  }

  @Override
  public String getText() {
    return myText != null && myChildren.isEmpty() ? myText.toString() : super.getText();
  }
}
