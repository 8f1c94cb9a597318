// Stand-in for the jdba library's connection description (product, database, user and the versions of server and driver).
package com.intellij.database.remote.jdba.core

import com.intellij.database.util.Version

data class ConnectionInfo(
  val rdbmsName: String,
  val databaseName: String?,
  val schemaName: String?,
  val userName: String?,
  val serverVersion: Version,
  val driverVersion: Version,
)
