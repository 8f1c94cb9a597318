package com.intellij.database.psi

import com.intellij.database.model.RawDataSource
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** Keeps the data sources of one kind in a project and loads their models. */
abstract class DataSourceManager<T : RawDataSource> {
  abstract fun getDataSources(project: Project): List<T>

  /** Whether the model of the data source is being loaded. */
  abstract fun isLoading(dataSource: RawDataSource): Boolean

  companion object {
    /**
     * byDataSource asks the managers in extensionList order and takes the first whose list holds
     * the data source by equals; when none does it gives null.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<DataSourceManager<*>> = ExtensionPointName("com.intellij.database.dataSourceManager")

    /** The manager that keeps the data source, or null. */
    @JvmStatic
    fun byDataSource(project: Project, dataSource: RawDataSource): DataSourceManager<*>? =
      EP_NAME.extensionList.firstOrNull { dataSource in it.getDataSources(project) }
  }
}
