package com.intellij.database.dataSource

import com.intellij.openapi.components.Service

/** Gives the accessibility matcher of a data source: none here, so every connection sees the whole server. */
@Service
class DBConnectionAccessibilityMatchingService {
  /**
   * Always null, whatever the data source.
   */
  fun getAccessibilityMatcher(dataSource: LocalDataSource): DBConnectionAccessibilityMatcher? = null
}
