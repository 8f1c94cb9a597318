// Stand-in for the JavaScript plug-in's resolve helpers (no JavaScript parser is here, so no statement lies between a
// declaration and its owner): the owner of a declaration.
package com.intellij.lang.javascript.psi.resolve

import com.intellij.psi.PsiElement

object JSResolveUtil {
  /** The type of an element that owns one; none for another element (no type evaluator is here). */
  @JvmStatic
  fun getElementJSType(element: PsiElement?): com.intellij.lang.javascript.psi.JSType? =
    (element as? com.intellij.lang.javascript.psi.JSTypeOwner)?.jsType

  @JvmStatic
  fun findParent(element: PsiElement): PsiElement? = element.parent

  /** The parent of the outermost reference expression that the element is the qualifier chain of. */
  @JvmStatic
  fun getTopReferenceParent(element: PsiElement): PsiElement? {
    var e = element
    while (e.parent is com.intellij.lang.javascript.psi.JSReferenceExpression) e = e.parent!!
    return e.parent
  }
}
