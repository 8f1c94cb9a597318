/*
 * Runs the Stylelint fix as a document-updating action on save, active only when Stylelint is
 * enabled and its run-on-save flag is set. To update a document, it first builds linter input
 * under a read lock and stops if the document has no file, the file is not accepted, or there is
 * no PSI file. It then calls the save step on the EDT and runs the fix. It writes the fixed text
 * back inside a write command, but only when the text differs.
 */
package com.intellij.stylelint.onSave

import com.intellij.ide.actionsOnSave.impl.ActionsOnSaveFileDocumentManagerListener
import com.intellij.lang.javascript.linter.JSLinterInput
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.stylelint.StylelintBundle
import com.intellij.stylelint.StylelintConfiguration
import com.intellij.stylelint.StylelintFixAction
import com.intellij.stylelint.StylelintState
import com.intellij.util.concurrency.annotations.RequiresReadLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StylelintOnSaveAction : ActionsOnSaveFileDocumentManagerListener.DocumentUpdatingActionOnSave() {
  override val presentableName: String = "Stylelint"

  override fun isEnabledForProject(project: Project): Boolean {
    val configuration = StylelintConfiguration.getInstance(project)
    return configuration.isEnabled && configuration.extendedState.state.isRunOnSave
  }

  override suspend fun updateDocument(project: Project, document: Document) {
    val action = StylelintFixAction()
    // getLinterInput requires a read lock, so it runs inside readAction; a null result skips the
    // save action for this document.
    val input = readAction { getLinterInput(project, action, document) } ?: return
    // The save step runs on the EDT in non-modal modality, and it finishes before the fix is
    // started.
    withContext(Dispatchers.EDT + ModalityState.nonModal().asContextElement()) {
      action.saveDocumentsIfNeeded()
    }

    // A null fix result leaves the document untouched.
    val resultText = action.runStylelintFix(input) ?: return
    writeCommandAction(project, StylelintBundle.message("stylelint.fix.modal.title")) {
      // The cheap length check comes first. Identical text skips setText, so an unchanged file
      // gets no document modification.
      if (document.textLength != resultText.length || document.text != resultText) {
        document.setText(resultText)
      }
    }
  }

  @RequiresReadLock
  private fun getLinterInput(project: Project, action: StylelintFixAction, document: Document): JSLinterInput<StylelintState>? {
    val vFile = FileDocumentManager.getInstance().getFile(document) ?: return null
    if (!action.isEnabled(project, vFile) || !action.isFileAccepted(project, vFile)) {
      return null
    }

    val psiFile = PsiManager.getInstance(project).findFile(vFile) ?: return null
    return JSLinterInput.create(psiFile, StylelintConfiguration.getInstance(psiFile.project).extendedState.state, null)
  }
}
