// Stand-in for the platform's PSI helpers for editors.
package com.intellij.psi.util

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile

object PsiUtilBase {
  @JvmStatic
  fun getPsiFileInEditor(caret: Caret, project: Project): PsiFile? = PsiDocumentManager.getInstance(project).getPsiFile(caret.editor.document)
}
