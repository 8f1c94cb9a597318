// Stand-in for the platform's AutoPopupController: there is no completion popup here, so a request to show one is noted only.
package com.intellij.codeInsight

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class AutoPopupController private constructor() {
  fun autoPopupMemberLookup(editor: Editor, condition: ((PsiFile) -> Boolean)?) {}

  companion object {
    private val instance = AutoPopupController()

    @JvmStatic
    fun getInstance(project: Project): AutoPopupController = instance
  }
}
