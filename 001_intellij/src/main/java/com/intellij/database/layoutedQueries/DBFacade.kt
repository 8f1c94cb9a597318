package com.intellij.database.layoutedQueries

import com.intellij.database.remote.jdba.core.ConnectionInfo
import com.intellij.database.util.Version
import java.sql.Connection

/**
 * Query access over one leased JDBC connection. A session that runs without auto-commit is rolled
 * back afterwards, since introspection only reads.
 */
class DBFacade(private var connection: Connection?, private val onQuery: (String, Long) -> Unit = { _, _ -> }) {
  // Read once at construction; a null connection fails here.
  val connectionInfo: ConnectionInfo = connection!!.metaData.let { md ->
    // a server whose databases are its schemas (MySQL) names the current one as the catalog
    ConnectionInfo(md.databaseProductName, connection!!.catalog, connection!!.schema ?: connection!!.catalog, md.userName,
                   Version.of(md.databaseMajorVersion, md.databaseMinorVersion),
                   Version.of(md.driverMajorVersion, md.driverMinorVersion))
  }

  fun <T> inSession(block: (DBSession) -> T): T {
    // After detachFromDB() no session can start.
    val conn = connection ?: throw IllegalStateException("The facade is detached from the database")
    try {
      return block(DBSession(conn, onQuery))
    }
    finally {
      // Rolled back after every session, even when the block throws. Under auto-commit nothing is
      // done.
      if (!conn.autoCommit) conn.rollback()
    }
  }

  /** Lets the connection go; the one who leased it closes it. */
  fun detachFromDB() {
    // The connection is dropped, not closed.
    connection = null
  }
}
