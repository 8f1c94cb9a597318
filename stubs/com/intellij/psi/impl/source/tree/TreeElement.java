// Stand-in for the platform's AST nodes: a node of a type with children; a leaf holds its text, a composite its children's.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import java.util.ArrayList;
import java.util.List;

public abstract class TreeElement implements ASTNode {
  private final IElementType myType;
  private TreeElement myParent;
  protected final List<TreeElement> myChildren = new ArrayList<>();

  protected TreeElement(IElementType type) {
    myType = type;
  }

  @Override
  public IElementType getElementType() { return myType; }

  public void rawAddChild(TreeElement child) {
    child.myParent = this;
    myChildren.add(child);
  }

  @Override
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (TreeElement child : myChildren) text.append(child.getText());
    return text.toString();
  }

  @Override
  public int getStartOffset() {
    if (myParent == null) return 0;
    int offset = myParent.getStartOffset();
    for (TreeElement sibling : myParent.myChildren) {
      if (sibling == this) break;
      offset += sibling.getTextLength();
    }
    return offset;
  }

  @Override
  public int getTextLength() { return getText().length(); }

  @Override
  public ASTNode getTreeParent() { return myParent; }

  @Override
  public ASTNode[] getChildren() { return myChildren.toArray(new ASTNode[0]); }

  @Override
  public String toString() { return myType + "(" + getText() + ")"; }
}
