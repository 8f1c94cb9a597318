package com.intellij.database.dataSource

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

/** The data sources of a project, in the order they were added. */
@Service(Service.Level.PROJECT)
class DataSourceStorage {
  private val dataSources = CopyOnWriteArrayList<LocalDataSource>()

  fun getDataSources(): List<LocalDataSource> = dataSources.toList()

  fun addDataSource(dataSource: LocalDataSource) {
    dataSources.addIfAbsent(dataSource)
  }

  companion object {
    @JvmStatic
    fun getProjectStorage(project: Project): DataSourceStorage = project.service()
  }
}
