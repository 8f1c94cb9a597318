/*
 * Adapts the visitor's visitTypeTag call to a two-argument function object.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object VisitTypeTag: (JSDocCommentVisitor, JSDocTag) -> Unit {
  override fun invoke(visitor: JSDocCommentVisitor, element: JSDocTag) {
    visitor.visitTypeTag(element);
  }
}
