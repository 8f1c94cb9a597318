/*
 * Offers a quick fix that records the file holding the flagged element as having a given
 * specification type, through one undoable command. applyFix wraps the file in a
 * VirtualFilePointer owned by the project's SwUserDefinedSpecifications service.
 * markFileWithUndoSupport then applies the change by calling redo inside a named command and
 * registers it with UndoManager, so Undo returns the file to lastKnownSpecificationType. Code
 * analysis is restarted last so highlighting reflects the new marking.
 */
package com.intellij.swagger.core.inspections

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.util.IntentionName
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager
import com.intellij.swagger.core.SwSpecificationType
import com.intellij.swagger.core.SwaggerBundle
import com.intellij.swagger.core.actions.SwMarkFileAsSpecificationUndoableAction
import com.intellij.swagger.core.model.SwUserDefinedSpecifications

/**
 * lastKnownSpecificationType is the state an undo returns to, and givenSpecificationType is the
 * one applied. givenPriority orders this fix among the others offered.
 */
class SwMarkAsSpecificationFix(@IntentionName private val fixName: String,
                               private val givenPriority: PriorityAction.Priority,
                               private val lastKnownSpecificationType: SwSpecificationType,
                               private val givenSpecificationType: SwSpecificationType) : LocalQuickFix, PriorityAction {
  override fun getFamilyName(): String {
    return SwaggerBundle.message("inspection.maybe.specification.name")
  }

  override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
    // No preview diff is shown, since the change lies outside the document text.
    return IntentionPreviewInfo.EMPTY
  }

  override fun getName(): String {
    return fixName
  }

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val virtualFile = descriptor.psiElement.containingFile.virtualFile
    // The pointer's lifetime is tied to the service, which serves as its parent disposable, and no
    // listener is attached.
    val virtualFilePointer = VirtualFilePointerManager.getInstance()
      .create(virtualFile, project.service<SwUserDefinedSpecifications>(), null)
    markFileWithUndoSupport(virtualFilePointer, lastKnownSpecificationType, givenSpecificationType, project)
  }

  override fun getPriority(): PriorityAction.Priority = this.givenPriority

  private fun markFileWithUndoSupport(virtualFilePointer: VirtualFilePointer,
                                      previousType: SwSpecificationType,
                                      newType: SwSpecificationType,
                                      project: Project) {
    // The command title reads as marking when the previous type is NONE, and as unmarking for any
    // other previous type.
    val commandName = when (previousType) {
      is SwSpecificationType.NONE -> SwaggerBundle.message("action.SwMarkFileAsSpecificationAction.text")
      else -> SwaggerBundle.message("actions.unmark.as.specification.title")
    }
    CommandProcessor.getInstance().executeCommand(project, {
      val markFileAction = SwMarkFileAsSpecificationUndoableAction(virtualFilePointer, previousType, newType, project)
      // redo performs the change itself, and registering it in the same command lets one Undo step
      // revert it.
      markFileAction.redo()
      UndoManager.getInstance(project).undoableActionPerformed(markFileAction)
    }, commandName, "swagger.markAsSecondarySpecification")
    // The restart runs after the command so inspections re-evaluate the file under its new type.
    DaemonCodeAnalyzer.getInstance(project).restart()
  }
}
