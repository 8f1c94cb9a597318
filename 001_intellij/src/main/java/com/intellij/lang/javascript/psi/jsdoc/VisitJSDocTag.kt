/*
 * Adapts the visitor's generic visitJSDocTag call to a two-argument function object.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object VisitJSDocTag: (JSDocCommentVisitor, JSDocTag) -> Unit  {
  override fun invoke(visitor: JSDocCommentVisitor, element: JSDocTag) {
    visitor.visitJSDocTag(element);
  }
}
