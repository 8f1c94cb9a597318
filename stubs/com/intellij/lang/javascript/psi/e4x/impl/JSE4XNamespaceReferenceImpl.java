// Stand-in for the JavaScript plug-in's PSI implementation (no JavaScript parser is here to make its elements): an AST node.
package com.intellij.lang.javascript.psi.e4x.impl;

import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;

public class JSE4XNamespaceReferenceImpl extends JSElementImpl {
  public JSE4XNamespaceReferenceImpl(IElementType type) {
    super(type);
  }
}
