package com.intellij.database.util

import com.intellij.openapi.diagnostic.Logger

object DataSourceUtil {
  private val LOG = Logger.getInstance(DataSourceUtil::class.java)

  /**
   * Brings the model of the context's data source up to date after a run changed the database. The model and its
   * introspection are not in this build, so the sync is only logged.
   */
  @JvmStatic
  fun performAutoSyncTask(context: LoaderContext) {
    LOG.info("Model of ${context.dataSource.name} not synchronized: no introspector for ${context.dataSource.dbms}")
  }
}
