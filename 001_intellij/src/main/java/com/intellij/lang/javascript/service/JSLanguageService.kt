/*
 * Declares what a JavaScript language service offers the IDE: editor open and close hooks,
 * asynchronous highlighting that yields annotation errors, file acceptance checks, version, quick
 * fixes and a status widget item. Most members have defaults that do nothing or decline, such as
 * no version, no fixes, no widget item and no support for injected files. An implementation must
 * supply only highlight, canHighlight, isAcceptable and isServiceCreated.
 */
package com.intellij.lang.javascript.service

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.text.SemVer
import java.util.concurrent.CompletableFuture

interface JSLanguageService {

  fun openEditor(file: VirtualFile) {}

  fun closeLastEditor(file: VirtualFile) {}

  /**
   * A null result means no highlighting request was started; otherwise the future completes with
   * the errors found.
   */
  fun highlight(file: PsiFile): CompletableFuture<List<JSAnnotationError>>?

  fun canHighlight(file: PsiFile): Boolean

  fun isAcceptableForHighlighting(file: PsiFile): Boolean = true

  fun isAcceptable(file: VirtualFile): Boolean

  fun supportsInjectedFile(file: PsiFile): Boolean = false

  fun isServiceCreated(): Boolean

  fun getServiceVersion(): SemVer? = null

  fun getServiceFixes(file: PsiFile, element: PsiElement?, result: JSAnnotationError): Collection<IntentionAction> =
    ContainerUtil.emptyList()

  fun createWidgetItem(currentFile: VirtualFile?): LanguageServiceWidgetItem? {
    return null
  }

  companion object {
    @JvmStatic
    fun saveChangedFilesAndRestartHighlighting(
      file: PsiFile,
      changedFiles: Collection<VirtualFile>,
    ) {
      val project = file.project
      // Runs later on the UI thread and is skipped once project.disposed holds. Saving comes
      // before the restart, so the new analysis begins after the changed files are written.
      ApplicationManager.getApplication().invokeLater(
        {
          for (config in changedFiles) {
            val document = FileDocumentManager.getInstance().getDocument(config)
            // Files with no document are skipped, as there is nothing to save.
            if (document != null) {
              FileDocumentManager.getInstance().saveDocument(document)
            }
          }
          DaemonCodeAnalyzer.getInstance(project).restart(file)
        },
        project.disposed,
      )
    }
  }
}
