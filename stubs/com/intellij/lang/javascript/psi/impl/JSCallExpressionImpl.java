// Stand-in for the JavaScript plug-in's PSI implementation of a call: its callee among a call node's children.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;

public final class JSCallExpressionImpl {
  private JSCallExpressionImpl() {
  }

  /** The callee: the call node's first expression child. */
  public static ASTNode getMethodExpression(ASTNode node) {
    for (ASTNode child : node.getChildren()) {
      if (JSElementTypes.EXPRESSIONS.contains(child.getElementType())) return child;
    }
    return null;
  }
}
