// Stand-in for the platform's inspection quick fixes: a fix applied to the element of a reported problem.
package com.intellij.codeInspection

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

interface ProblemDescriptor {
  val psiElement: PsiElement
  val descriptionTemplate: String get() = ""
  val textRangeInElement: com.intellij.openapi.util.TextRange? get() = null
  val highlightType: ProblemHighlightType get() = ProblemHighlightType.GENERIC_ERROR_OR_WARNING
  val fixes: List<LocalQuickFix> get() = emptyList()
}

interface LocalQuickFix {
  companion object {
    @JvmField val EMPTY_ARRAY: Array<LocalQuickFix> = emptyArray()
  }

  fun getFamilyName(): String
  fun getName(): String = getFamilyName()
  fun applyFix(project: Project, descriptor: ProblemDescriptor)
  fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo = IntentionPreviewInfo.EMPTY
}
