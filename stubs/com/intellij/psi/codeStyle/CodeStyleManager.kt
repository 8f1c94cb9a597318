// Stand-in for the platform's code formatter: it has no formatting model here and leaves the text as it is.
package com.intellij.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class CodeStyleManager private constructor(val project: Project) {
  fun reformatText(file: PsiFile, startOffset: Int, endOffset: Int) {}

  fun reformat(element: com.intellij.psi.PsiElement): com.intellij.psi.PsiElement = element

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CodeStyleManager = CodeStyleManager(project)
  }
}
