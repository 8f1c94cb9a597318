// Stand-in for the platform's inspection quick fixes: a fix applied to the element of a reported problem.
package com.intellij.codeInspection

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.project.Project

interface LocalQuickFix {
  companion object {
    @JvmField val EMPTY_ARRAY: Array<LocalQuickFix> = emptyArray()
  }

  fun getFamilyName(): String
  fun getName(): String = getFamilyName()
  fun applyFix(project: Project, descriptor: ProblemDescriptor)
  fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo = IntentionPreviewInfo.EMPTY
}
