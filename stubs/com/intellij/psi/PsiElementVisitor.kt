// Stand-in for the platform's PsiElementVisitor: what an inspection is handed each element of a file with.
package com.intellij.psi

open class PsiElementVisitor {
  open fun visitElement(element: PsiElement) {}

  open fun visitFile(file: PsiFile) = visitElement(file)

  companion object {
    @JvmField
    val EMPTY_VISITOR: PsiElementVisitor = object : PsiElementVisitor() {}
  }
}
