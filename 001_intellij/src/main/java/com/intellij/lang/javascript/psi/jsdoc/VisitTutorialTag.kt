/*
 * Adapts the visitor's visitTutorialTag call to a two-argument function object.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object VisitTutorialTag: (JSDocCommentVisitor, JSDocTag) -> Unit {
  override fun invoke(visitor: JSDocCommentVisitor, element: JSDocTag) {
    visitor.visitTutorialTag(element);
  }
}
