// Stand-in for the JavaScript plug-in's PSI implementation (no JavaScript parser is here to make its elements): an AST node.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;

public class JSBreakStatementImpl extends JSElementImpl {
  public JSBreakStatementImpl(IElementType type) {
    super(type);
  }
}
