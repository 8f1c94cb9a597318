package com.intellij.database.view

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.actionSystem.DataContext

object DatabaseViewTreeFun {
  /** The selected data sources when there are some and all are local ones; else null. */
  @JvmStatic
  fun getSelectedLocalDataSourcesIfOnly(dataContext: DataContext): List<LocalDataSource>? {
    val selected = DatabaseContextFun.RELATED_DATA_SOURCES.getData(dataContext).orEmpty().map { it.rawDataSource }
    // This is null both for no selection and for a mix. For example, two local data sources and
    // one other give null, not the two.
    return selected.filterIsInstance<LocalDataSource>().takeIf { it.isNotEmpty() && it.size == selected.size }
  }
}
