package com.intellij.database.dataSource

import com.intellij.database.Dbms
import com.intellij.database.util.Version

/** What a session hands its requests: a connection, as much as the session itself knows of it. */
interface DatabaseConnectionCore {
  /** The DBMS of the server. */
  val dbms: Dbms

  /** The version of the server. */
  @get:Throws(Exception::class)
  val version: Version

  /** Where the connection goes; null for a connection made by hand. */
  val connectionPoint: DatabaseConnectionPoint?
}
