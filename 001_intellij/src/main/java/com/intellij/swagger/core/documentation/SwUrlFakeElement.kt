package com.intellij.swagger.core.documentation

import com.intellij.psi.PsiElement

/**
 * The element a path's documentation is shown for: the path's element, named by its [url].
 */
class SwUrlFakeElement(private val element: PsiElement, val url: String) : PsiElement by element {
  /**
   * The element's text becomes the path, not the delegate's own description.
   */
  override fun toString(): String = url
}
