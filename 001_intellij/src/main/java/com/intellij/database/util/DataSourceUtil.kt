package com.intellij.database.util

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DataSourceSyncManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.psi.DbPsiFacade
import com.intellij.openapi.project.Project

object DataSourceUtil {
  /** Queues a refresh of what the context names, merged into one already queued; null if the data source is loading. */
  @JvmStatic
  fun performAutoSyncTask(context: LoaderContext): AsyncTask<*>? =
    @Suppress("DEPRECATION") DataSourceSyncManager.instance.tryPerform(context, false, true)

  /** Queues the refresh the user asked for, stopping one that runs; null if it cannot run now. */
  @JvmStatic
  fun performManualSyncTask(context: LoaderContext): AsyncTask<*>? =
    @Suppress("DEPRECATION") DataSourceSyncManager.instance.tryPerform(context, true, true)

  /** As above, for the objects at [paths] of the data source (the whole of it for none). */
  @JvmStatic
  fun performManualSyncTask(project: Project, dataSource: LocalDataSource, paths: List<ObjectPath>): AsyncTask<*>? =
    performManualSyncTask(LoaderContext(project, dataSource, paths))

  /** Whether the data source is still one of the facade's project (or a global one). */
  @JvmStatic
  fun isDataSourceValid(facade: DbPsiFacade, dataSource: LocalDataSource): Boolean =
    dataSource in DataSourceStorage.getProjectStorage(facade.project).getDataSources() || dataSource in DataSourceStorage.getStorage().getDataSources()
}
