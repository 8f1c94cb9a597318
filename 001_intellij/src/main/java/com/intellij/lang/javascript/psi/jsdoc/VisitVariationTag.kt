/*
 * Adapts the visitor's visitVariationTag call to a two-argument function object.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object VisitVariationTag: (JSDocCommentVisitor, JSDocTag) -> Unit {
  override fun invoke(visitor: JSDocCommentVisitor, element: JSDocTag) {
    visitor.visitVariationTag(element);
  }
}
