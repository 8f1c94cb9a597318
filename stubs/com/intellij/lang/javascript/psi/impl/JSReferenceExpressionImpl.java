// Stand-in for the JavaScript plug-in's PSI implementation (no JavaScript parser is here to make its elements): an AST node.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;

public class JSReferenceExpressionImpl extends JSElementImpl {
  public JSReferenceExpressionImpl(IElementType type) {
    super(type);
  }

  /** The name a reference node ends with (b of a.b); null when it has none. */
  public static String getReferenceName(com.intellij.lang.ASTNode node) {
    com.intellij.lang.ASTNode[] children = node.getChildren();
    for (int i = children.length - 1; i >= 0; i--) {
      if (children[i].getElementType() == com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER) return children[i].getText();
    }
    return null;
  }

  /** The expression before the dot (a of a.b); null for a plain name. */
  public static com.intellij.lang.ASTNode getQualifierNode(com.intellij.lang.ASTNode node) {
    com.intellij.lang.ASTNode first = node.getFirstChildNode();
    return first != null && com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS.contains(first.getElementType()) ? first : null;
  }
}
