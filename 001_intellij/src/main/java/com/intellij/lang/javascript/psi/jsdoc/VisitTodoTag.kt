/*
 * Adapts the visitor's visitTodoTag call to a two-argument function object.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object VisitTodoTag: (JSDocCommentVisitor, JSDocTag) -> Unit {
  override fun invoke(visitor: JSDocCommentVisitor, element: JSDocTag) {
    visitor.visitTodoTag(element);
  }
}
