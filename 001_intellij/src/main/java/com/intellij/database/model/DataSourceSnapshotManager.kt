package com.intellij.database.model

import com.intellij.database.view.DatabaseView
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** Hands the model a sync loaded to those who show it, counting the snapshots applied to each data source. */
@Service
class DataSourceSnapshotManager {
  /**
   * Counts keyed by the data source's unique id; merge() updates each one atomically.
   */
  private val applied = ConcurrentHashMap<String, Int>()

  /** Counts the snapshot and has the project's explorer, once it shows, show the data source's model anew. */
  fun apply(project: Project, dataSource: RawDataSource) {
    // Counted at once, before the view refreshes.
    applied.merge(dataSource.uniqueId, 1, Int::plus)
    // Deferred to the UI thread. Skipped when the project is disposed in the meantime or the
    // explorer panel does not exist.
    ApplicationManager.getApplication().invokeLater {
      if (!project.isDisposed) DatabaseView.getDatabaseView(project).panelIfAny?.refreshView()
    }
  }

  /**
   * 0 for a data source that never had a snapshot applied.
   */
  fun getAppliedCount(dataSource: RawDataSource): Int = applied[dataSource.uniqueId] ?: 0

  companion object {
    @JvmStatic
    fun getInstance(): DataSourceSnapshotManager = ApplicationManager.getApplication().service<DataSourceSnapshotManager>()
  }
}
