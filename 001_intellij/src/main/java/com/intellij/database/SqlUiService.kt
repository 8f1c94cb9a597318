package com.intellij.database

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ex.ProgressIndicatorEx
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope

/**
 * What the database tools show of the SQL tools' UI: the progress of background work, a list to pick from, a file's name, the
 * SQL dialects page. The SQL tools give its implementation (`SqlUiServiceImpl`).
 */
@Service
abstract class SqlUiService {
  /**
   * By default this goes straight to the platform's withBackgroundProgress; the implementation may
   * override it.
   */
  open suspend fun <T> withBackgroundProgress(project: Project, title: String, action: suspend CoroutineScope.() -> T): T =
    com.intellij.platform.ide.progress.withBackgroundProgress(project, title, action = action)

  /**
   * The project may be null, for work not tied to a project.
   */
  abstract fun createBackgroundableIndicator(project: Project?, name: String, cancellable: Boolean): ProgressIndicatorEx

  /** Shows [list] near the editor's caret; [onChosen] gets the index picked. */
  abstract fun showListPopup(editor: Editor, message: String?, list: List<String>, onChosen: Consumer<Int>)

  abstract fun getPresentableNameForUi(project: Project, file: VirtualFile): String

  abstract fun openDialectsConfigurable(project: Project, files: List<VirtualFile>)

  companion object {
    // An application-level service, so there is one for the IDE.
    @JvmStatic
    fun getInstance(): SqlUiService = ApplicationManager.getApplication().service<SqlUiService>()
  }
}
