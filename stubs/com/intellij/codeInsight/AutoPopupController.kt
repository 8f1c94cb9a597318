// Stand-in for the platform's AutoPopupController: there is no completion popup here, so a request to show one is noted only.
package com.intellij.codeInsight

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiFile

class AutoPopupController private constructor() {
  /** The editor and condition of the last popup asked for (a popup would open if the condition holds for the file). */
  @Volatile
  var lastRequest: Pair<Editor, Condition<in PsiFile>?>? = null
    private set

  fun autoPopupMemberLookup(editor: Editor, condition: Condition<in PsiFile>?) {
    lastRequest = editor to condition
  }

  companion object {
    private val instance = AutoPopupController()

    /**
     * Ignores the project; the platform keeps one instance per project.
     */
    @JvmStatic
    fun getInstance(project: Project): AutoPopupController = instance
  }
}
