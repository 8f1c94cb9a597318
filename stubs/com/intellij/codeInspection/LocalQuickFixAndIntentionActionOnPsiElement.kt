// Stand-in for the platform's fix that is both a quick fix and an intention, on one element (held as it was given).
package com.intellij.codeInspection

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

abstract class LocalQuickFixAndIntentionActionOnPsiElement(element: PsiElement?) : LocalQuickFix, IntentionAction {
  private val myStartElement: PsiElement? = element

  abstract override fun getFamilyName(): String

  abstract fun invoke(project: Project, file: PsiFile, editor: Editor?, startElement: PsiElement, endElement: PsiElement)

  open fun isAvailable(project: Project, file: PsiFile, startElement: PsiElement, endElement: PsiElement): Boolean = true

  open fun getElementToMakeWritable(currentFile: PsiFile): PsiElement? = currentFile

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    val element = myStartElement ?: return false
    // Start and end are always the same element in this stub, while the platform's class can also
    // hold a separate end element.
    return element.isValid && isAvailable(project, file ?: element.containingFile, element, element)
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
    val element = myStartElement ?: return
    invoke(project, file ?: element.containingFile, editor, element, element)
  }

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val element = myStartElement ?: return
    invoke(project, element.containingFile, null, element, element)
  }
}
