package com.intellij.database.util

import com.intellij.database.dataSource.DataSourceSyncManager

object DataSourceUtil {
  /** Queues a refresh of what the context names, merged into one already queued; null if the data source is loading. */
  @JvmStatic
  fun performAutoSyncTask(context: LoaderContext): AsyncTask<*>? =
    @Suppress("DEPRECATION") DataSourceSyncManager.instance.tryPerform(context, false, true)
}
