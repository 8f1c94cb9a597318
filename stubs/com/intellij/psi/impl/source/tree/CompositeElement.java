// Stand-in for the platform's composite AST node.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class CompositeElement extends TreeElement {
  public CompositeElement(IElementType type) {
    super(type);
  }
}
