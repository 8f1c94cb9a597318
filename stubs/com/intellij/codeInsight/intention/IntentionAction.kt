// Stand-in for the platform's intention actions (quick fixes offered at a place in a file).
package com.intellij.codeInsight.intention

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

interface IntentionAction {
  val text: String
  fun getFamilyName(): String = text
  /**
   * The platform's interface declares this without a default.
   */
  fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = true
  fun invoke(project: Project, editor: Editor?, file: PsiFile?) {}
  fun startInWriteAction(): Boolean = true
}

/** An intention offered before the others. */
interface HighPriorityAction : PriorityAction {
  override fun getPriority(): PriorityAction.Priority = PriorityAction.Priority.HIGH
}
