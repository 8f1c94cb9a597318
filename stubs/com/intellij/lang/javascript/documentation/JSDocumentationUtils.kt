// Stand-in for the JavaScript plug-in's documentation helpers: a token stands for the element it belongs to.
package com.intellij.lang.javascript.documentation

import com.intellij.psi.PsiElement

object JSDocumentationUtils {
  /** A leaf (a token) gives its parent; any other element is its own original. */
  @JvmStatic
  fun getOriginalElementOrParentIfLeaf(element: PsiElement): PsiElement =
    if (element.firstChild == null) element.parent ?: element else element
}
