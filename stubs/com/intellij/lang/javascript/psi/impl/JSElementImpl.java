// Stand-in for the JavaScript plug-in's PSI implementation base: a composite AST node of a JavaScript type.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;

public class JSElementImpl extends CompositeElement {
  public JSElementImpl(IElementType type) {
    super(type);
  }
}
