/*
 * Runs every applicable detector over every module of the project into one registry. It then shows
 * the data sources found as check boxes, all ticked at first, and adds the ticked ones to the
 * project's storage. The action passes false for onlyNew and offers every source found; a caller
 * passing true sees only sources whose URL and user the project lacks.
 */
package com.intellij.database.actions

import com.intellij.database.DatabaseBundle.message
import com.intellij.database.autoconfig.DataSourceDetector
import com.intellij.database.autoconfig.DataSourceRegistry
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

/** Imports the data sources that the detectors find in the project's modules, as chosen in a dialog. */
class ImportDataSourceAction : DumbAwareAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    doImportAction(project, false)
  }

  private class ImportDialog(project: Project, private val found: List<LocalDataSource>) : DialogWrapper(project, true) {
    /**
     * Starts with every found source, so the dialog opens with all boxes ticked; the check boxes
     * add to and remove from this set.
     */
    val chosen = found.toMutableSet()

    init {
      title = message("dialog.title.import.data.sources")
      // Builds the dialog, which calls createCenterPanel. The chosen set is already filled by
      // then, because property initialisers run before this init block.
      init()
    }

    override fun createCenterPanel(): JComponent = panel {
      for (ds in found) {
        row {
          checkBox("${ds.name}: ${ds.url}").bindSelected({ ds in chosen }, { if (it) chosen += ds else chosen -= ds })
        }
      }
    }
  }

  companion object {
    /** Shows the data sources found (with [onlyNew], those the project lacks) and adds the chosen ones; false when none was added. */
    @JvmStatic
    fun doImportAction(project: Project, onlyNew: Boolean): Boolean {
      val registry = DataSourceRegistry(project)
      for (detector in DataSourceDetector.EP_NAME.extensionList) {
        if (!detector.isApplicable(project)) continue
        // Every module goes through the same builder, so the registry drops any URL and user pair
        // that a later module repeats.
        ModuleManager.getInstance(project).modules.forEach { detector.collectDataSources(it, registry.builder, onlyNew) }
      }
      val found = if (onlyNew) registry.newDataSources else registry.dataSources
      if (found.isEmpty()) return false
      val dialog = ImportDialog(project, found)
      // Cancel, or unticking every box, adds nothing and returns false.
      if (!dialog.showAndGet() || dialog.chosen.isEmpty()) return false
      val storage = DataSourceStorage.getProjectStorage(project)
      // Filtering found, rather than walking the set, keeps the detectors' order even after boxes
      // were toggled.
      found.filter { it in dialog.chosen }.forEach(storage::addDataSource)
      return true
    }
  }
}
