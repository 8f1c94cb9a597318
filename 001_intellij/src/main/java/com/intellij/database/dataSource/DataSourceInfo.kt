package com.intellij.database.dataSource

import com.intellij.database.util.Version

/** What is known of the server a data source reaches; version 0 while it has not been asked. */
class DataSourceInfo {
  @Volatile
  var exactVersion: Version = Version.of(0)
}
