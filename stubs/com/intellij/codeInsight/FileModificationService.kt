// Stand-in for the platform's check that a file may be written before a fix changes it: a file on disk that is writable.
package com.intellij.codeInsight

import com.intellij.psi.PsiElement

class FileModificationService private constructor() {
  fun prepareFileForWrite(element: PsiElement?): Boolean = element?.containingFile?.virtualFile?.isWritable ?: true

  companion object {
    private val instance = FileModificationService()

    @JvmStatic
    fun getInstance(): FileModificationService = instance
  }
}
