package com.intellij.database.view

import com.intellij.database.model.DasDataSource
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.util.containers.JBIterable

/** What the Database Explorer's selection holds, read from an action's data context. */
object DatabaseContextFun {
  // The key that DatabaseView declares as DATABASE_RELATED_DATA_SOURCES.
  private val RELATED_DATA_SOURCES: DataKey<Array<DataSourceNode>> = DataKey.create("DATABASE_RELATED_DATA_SOURCES")

  /** The data sources of the selected nodes. */
  @JvmStatic
  fun getSelectedDataSources(dataContext: DataContext): JBIterable<DasDataSource> =
    JBIterable.of(*RELATED_DATA_SOURCES.getData(dataContext).orEmpty()).map { it.rawDataSource }
}
