/*
 * Imports the file in the action's context into a data source. update enables the action only for
 * a non-directory file when getTarget finds a target. actionPerformed finds that target again and
 * opens the import dialog on the file with the target's model root. On OK it runs the dialog's
 * imports one after another in a cancellable background task, through the ImportManager for the
 * target's DBMS and version. The dialog activity is closed with false on cancel, and with true
 * once the task ends.
 */
package com.intellij.database.dbimport

import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DataSourceSyncManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.dbimport.editor.DbImportDialog
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.statistic.DialogActivity
import com.intellij.database.util.ErrorHandler
import com.intellij.database.util.LoaderContext
import com.intellij.database.view.DatabaseContextFun
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project

/**
 * Imports the chosen file into a data source: the one selected in the explorer, else the project's first. The import
 * editor opens on the file; OK runs the imports it defines.
 */
class DbImportAction : DumbAwareAction("Import Data from File...") {
  override fun update(e: AnActionEvent) {
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE)
    // Without a project the let yields null, so all three conditions are needed: a file, not a
    // directory, and a found target.
    e.presentation.isEnabled = file != null && !file.isDirectory && e.project?.let { getTarget(e, it) } != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    val dataSource = getTarget(e, project) ?: return
    val dialogActivity = DialogActivity()
    dialogActivity.started(project, DbImportDialog.InvocationType.FILE)
    val dialog = DbImportDialog(project, dataSource, getTargetRoot(project, dataSource), listOf(file.path), DbImportDialog.InvocationType.FILE)
    if (!dialog.showAndGet()) {
      dialogActivity.closed(false)
      return
    }
    val manager = ImportManager.of(dataSource.dbms, dataSource.version)
    val imports = dialog.imports(project)
    ProgressManager.getInstance().run(object : Task.Backgroundable(project, "Importing data", true) {
      override fun run(indicator: ProgressIndicator) {
        try {
          for ((info, source) in imports) {
            // Cancellation is checked only between imports; inside one import, ReaderTask watches
            // the updater's isCanceled.
            indicator.checkCanceled()
            manager.importData(info, source, dialogActivity, indicator)
          }
        }
        finally {
          // Runs on every way out of the loop, including an exception from checkCanceled.
          dialogActivity.closed(true)
        }
      }
    })
  }

  /**
   * JBIterable's first() gives null when no selected element is a LocalDataSource, which lets the
   * elvis fall back to the project's first data source.
   */
  private fun getTarget(e: AnActionEvent, project: Project): LocalDataSource? =
    DatabaseContextFun.getSelectedDataSources(e.dataContext).filterMap { it as? LocalDataSource }.first()
    ?: DataSourceStorage.getProjectStorage(project).getDataSources().firstOrNull()

  /**
   * The data source's model, loaded first by a sync when it has none, as its driver's start loads it
   * ([com.intellij.database.dataSource.DataSourceScheduler]); else a model of the connection's current schema, where the
   * import makes its new table.
   */
  private fun getTargetRoot(project: Project, dataSource: LocalDataSource): BasicModRoot {
    // Blocks, cancellably, until the sync attempt ends; if the model is still missing after it,
    // the code falls through to the schema-only root.
    if (dataSource.model == null) runBlockingMaybeCancellable { DataSourceSyncManager.instance.tryPerformSync(LoaderContext(project, dataSource, emptyList()), false, true) }
    (dataSource.model?.root as? BasicModRoot)?.let { return it }
    val root = BasicModModel().root
    val facade = DatabaseSessionManager.getFacade(project, dataSource, null, null, true, ErrorHandler(), DGDepartment.DATA_IMPORT)
    (facade.runSync { it.remoteConnection.schema } as String?)?.let { BasicModSchema(it, root) }
    return root
  }
}
