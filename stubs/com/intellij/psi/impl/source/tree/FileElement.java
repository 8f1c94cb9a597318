// Stand-in for the platform's file AST node.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class FileElement extends LazyParseableElement {
  public FileElement(IElementType type, CharSequence text) {
    super(type, text);
  }
}
