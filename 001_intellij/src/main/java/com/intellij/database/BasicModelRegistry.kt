package com.intellij.database

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicModel
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.ProjectManager

/** Tells which data source a loaded model is of. */
@Service
class BasicModelRegistry {
  /** The data source of an open project, or a global one, whose model this is; null when none holds it. */
  fun getLocalDataSource(model: BasicModel): LocalDataSource? =
    (ProjectManager.getInstance().openProjects.map(DataSourceStorage::getProjectStorage) + DataSourceStorage.getStorage())
      .firstNotNullOfOrNull { storage -> storage.getDataSources().firstOrNull { it.model === model } }

  /**
   * Models are matched by identity, not equality. Open projects are searched in order before the
   * global storage, and the first match wins.
   */
  companion object {
    @JvmStatic
    fun instance(): BasicModelRegistry = service()
  }
}
