package com.intellij.database.dataSource

import com.intellij.database.Dbms
import com.intellij.database.util.Version

/** What is known of the server a data source reaches; version 0 while it has not been asked. */
class DataSourceInfo {
  /**
   * Volatile, so a value set on one thread is seen on others without a lock.
   */
  @Volatile
  var exactVersion: Version = Version.of(0)

  /** The DBMS the server says it is; null while it has not been asked. */
  @Volatile
  var dbms: Dbms? = null

  /** The product and version as the server names them. */
  @Volatile
  var databaseVersion: DatabaseVersion = DatabaseVersion("")

  class DatabaseVersion(val name: String)
}
