/*
 * Enables the action only when there is a project, a non-empty selection made up entirely of
 * files, and at least one data source. It pairs each data source with itself as a target, dropping
 * any pair that makeTargetPair returns as null. It then hands the files and the targets to
 * RunSqlScriptAction.perform.
 */
package com.intellij.database.console

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.util.containers.JBIterable

/** Runs the chosen SQL files against the project's data sources, one after another. */
class RunSqlScriptFileAction : AnAction("Run SQL Script") {
  override fun update(e: AnActionEvent) {
    val project = e.project
    val files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)
    e.presentation.isEnabled = project != null && !files.isNullOrEmpty() && files.all { !it.isDirectory } &&
                               DataSourceStorage.getProjectStorage(project).getDataSources().isNotEmpty()
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // If the event has no file array, nothing runs.
    val files = JBIterable.of(*e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY) ?: return)
    // Each data source is passed as both arguments of the pair.
    val targets = DataSourceStorage.getProjectStorage(project).getDataSources().mapNotNull { RunSqlScriptAction.makeTargetPair(it, it) }
    RunSqlScriptAction.perform(project, files, targets)
  }
}
