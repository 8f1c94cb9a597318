/*
 * Dispatches a tag to visitJSDocTag, exactly as VisitJSDocTag does.
 */
package com.intellij.lang.javascript.psi.jsdoc

private object VisitJSDocTagCopy: (JSDocCommentVisitor, JSDocTag) -> Unit {
  override fun invoke(visitor: JSDocCommentVisitor, element: JSDocTag) {
    visitor.visitJSDocTag(element);
  }
}
