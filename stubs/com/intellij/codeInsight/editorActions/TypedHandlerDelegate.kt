// Stand-in for the platform's TypedHandlerDelegate: a handler asked about each character typed in an editor.
package com.intellij.codeInsight.editorActions

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

abstract class TypedHandlerDelegate {
  enum class Result { CONTINUE, STOP, DEFAULT }

  open fun checkAutoPopup(charTyped: Char, project: Project, editor: Editor, file: PsiFile): Result = Result.CONTINUE
}
