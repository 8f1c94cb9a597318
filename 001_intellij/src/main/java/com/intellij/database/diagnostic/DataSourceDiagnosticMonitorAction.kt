/*
 * Lets the user switch diagnostic recording on and off for a single data source selected in the
 * database tree. getDataSource finds that data source, and both update and setSelected rely on it:
 * the action is hidden unless the monitor is enabled and exactly one local data source is
 * selected. Its checked state comes from DiagnosticMonitor.isRecordingDataSource. Toggling
 * compares the requested state with the current one and then starts or stops recording through
 * DiagnosticMonitor. Starting a recording passes along the project's RegularIntrospectionContext
 * service.
 */
package com.intellij.database.diagnostic

import com.intellij.database.dataSource.RegularIntrospectionContext
import com.intellij.database.model.DasDataSource
import com.intellij.database.util.common.CollectionFun
import com.intellij.database.view.DatabaseContextFun
import com.intellij.database.view.DatabaseViewTreeFun
import com.intellij.database.view.structure.DvTreeNodeRank
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Toggleable
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class DataSourceDiagnosticMonitorAction : ToggleAction("Diagnostic Monitor") {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

  override fun isSelected(e: AnActionEvent): Boolean {
    val ds = getDataSource(e)
    ds?.uniqueId?.let {
      if (DiagnosticMonitor.isRecordingDataSource(it)) {
        return true
      }
    }
    return false
  }

  override fun update(e: AnActionEvent) {
    val ds = getDataSource(e)
    val ok = ds != null
    // The same lookup as isSelected, so the checkmark follows whether the monitor already holds a
    // recorder for this data source id.
    val running = ds != null && DiagnosticMonitor.isRecordingDataSource(ds.uniqueId)
    e.presentation.setEnabledAndVisible(ok)
    Toggleable.setSelected(e.presentation, running)
  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val project = e.getProject() ?: return
    val ds = getDataSource(e) ?: return
    val dsId = ds.uniqueId
    val oldState = DiagnosticMonitor.isRecordingDataSource(dsId)
    // Returns early when the state is unchanged, so a repeated toggle never starts a second
    // session or stops one that is not running.
    if (oldState == state) return

    if (state) {
      startDiagnosticLog(ds, project)
    }
    else {
      stopDiagnosticLog(ds)
    }
  }

  private fun startDiagnosticLog(ds: DasDataSource, project: Project) {
    val introspectionContext = project.service<RegularIntrospectionContext>()
    DiagnosticMonitor.startRecordingDataSource(ds, introspectionContext)
  }

  private fun stopDiagnosticLog(ds: DasDataSource) {
    DiagnosticMonitor.stopRecordingDataSource(ds)
  }

  private fun getDataSource(e: AnActionEvent): DasDataSource? {
    if (!DiagnosticMonitor.enabled) return null
    val dc = e.dataContext
    val ranks = DatabaseContextFun.getSelectedTreeNodeRanks(dc)
    // Every selected node must have rank TL_ROOT; a selection that mixes in any other node kind
    // hides the action.
    if (!CollectionFun.containsOnly(ranks, DvTreeNodeRank.TL_ROOT)) return null
    val selectedDSs = DatabaseViewTreeFun.getSelectedLocalDataSourcesIfOnly(dc) ?: return null
    // Selecting two or more data sources returns null, and update then hides the action.
    if (selectedDSs.size == 1) return selectedDSs.first()
    return null
  }
}
