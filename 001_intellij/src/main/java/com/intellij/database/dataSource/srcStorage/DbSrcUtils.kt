package com.intellij.database.dataSource.srcStorage

import com.intellij.openapi.diagnostic.Logger

object DbSrcUtils {
  private val LOG = Logger.getInstance(DbSrcUtils::class.java)

  /** Brings the stored sources of the data sources' objects in line with their models; no source storage is kept here. */
  @JvmStatic
  fun refresh() {
    LOG.debug("No source storage to refresh")
  }
}
