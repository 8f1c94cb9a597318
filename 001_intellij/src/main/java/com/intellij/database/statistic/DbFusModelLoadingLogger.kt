/*
 * Passes each data source model storage event straight to the model-loading collector. Start,
 * finish and failure for a single data source become child activities. The project-level start and
 * finish take and release a reference on the shared parent activity.
 */
package com.intellij.database.statistic

import com.intellij.database.dataSource.DataSourceModelStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasModel
import com.intellij.database.model.serialization.ModelImporter
import com.intellij.openapi.project.Project

class DbFusModelLoadingLogger : DataSourceModelStorage.Listener {
  override fun started(project: Project?, dataSource: LocalDataSource) {
    DbFusModelLoadingCollector.logStarted(project, dataSource)
  }

  override fun finished(project: Project?, dataSource: LocalDataSource, model: DasModel, importer: ModelImporter) {
    DbFusModelLoadingCollector.logFinished(project, dataSource, model, importer)
  }

  override fun failed(project: Project?, dataSource: LocalDataSource, th: Throwable?) {
    DbFusModelLoadingCollector.logFailed(project, dataSource, th)
  }

  override fun started(project: Project?) {
    DbFusModelLoadingCollector.loading(project)
  }

  override fun finished(project: Project?) {
    DbFusModelLoadingCollector.finishedLoading(project)
  }
}
