// Stand-in for the JavaScript plug-in's target element evaluator: the declaration a navigation lands on; no declaration
// is moved to another one here, an element is its own target.
package com.intellij.lang.javascript

import com.intellij.psi.PsiElement

object JSTargetElementEvaluator {
  @JvmStatic
  fun adjustTargetElement(element: PsiElement): PsiElement? = element
}
