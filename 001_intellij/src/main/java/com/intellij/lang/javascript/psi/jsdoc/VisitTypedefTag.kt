/*
 * Adapts the visitor's visitTypedefTag call to a two-argument function object.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object VisitTypedefTag: (JSDocCommentVisitor, JSDocTag) -> Unit {
  override fun invoke(visitor: JSDocCommentVisitor, element: JSDocTag) {
    visitor.visitTypedefTag(element);
  }
}
