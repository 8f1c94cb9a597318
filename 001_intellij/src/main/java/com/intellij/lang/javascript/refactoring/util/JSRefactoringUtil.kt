package com.intellij.lang.javascript.refactoring.util

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace

/**
 * In skipWhitespaces, a white-space [element] is skipped too, and a null [element] gives null.
 */
object JSRefactoringUtil {
  /** [element], or the first sibling after it ([forward]) or before it that is no white space; null when there is none. */
  @JvmStatic
  fun skipWhitespaces(element: PsiElement?, forward: Boolean): PsiElement? =
    generateSequence(element) { if (forward) it.nextSibling else it.prevSibling }.firstOrNull { it !is PsiWhiteSpace }
}
