package com.intellij.database.util

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DataSourceSyncManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.psi.DbPsiFacade

object DataSourceUtil {
  /** Queues a refresh of what the context names, merged into one already queued; null if the data source is loading. */
  @JvmStatic
  fun performAutoSyncTask(context: LoaderContext): AsyncTask<*>? =
    @Suppress("DEPRECATION") DataSourceSyncManager.instance.tryPerform(context, false, true)

  /** Whether the data source is still one of the facade's project (or a global one). */
  @JvmStatic
  fun isDataSourceValid(facade: DbPsiFacade, dataSource: LocalDataSource): Boolean =
    dataSource in DataSourceStorage.getProjectStorage(facade.project).getDataSources() || dataSource in DataSourceStorage.getStorage().getDataSources()
}
