// Stand-in for the platform's refactoring helpers: whether an element's file may be written.
package com.intellij.refactoring.util

import com.intellij.psi.PsiElement

object CommonRefactoringUtil {
  @JvmStatic
  fun checkReadOnlyStatus(element: PsiElement): Boolean = element.containingFile.virtualFile?.isWritable ?: true
}
