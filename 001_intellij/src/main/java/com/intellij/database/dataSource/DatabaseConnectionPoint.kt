package com.intellij.database.dataSource

/** Where a connection goes: a data source and the URL it is reached at. */
interface DatabaseConnectionPoint {
  val dataSource: LocalDataSource
  /**
   * Defaults to the data source's URL; an override may point elsewhere.
   */
  val url: String? get() = dataSource.url
}
