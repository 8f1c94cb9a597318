package com.intellij.database.dataSource.connection.audit

import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project
import java.util.logging.Logger

/** The audit log of the database tools: one java.util.logging logger a data source. */
object DatabaseGlobalAuditService {
  /**
   * Logger name database.audit.<id>[.<connection>]. Example: id 1f2e and connection console give
   * "database.audit.1f2e.console", a child of the data source's logger; one name always gives the
   * same logger.
   */
  @JvmStatic
  fun logger(project: Project, dataSource: LocalDataSource, connectionName: String?): Logger =
    Logger.getLogger("database.audit." + dataSource.uniqueId + (connectionName?.let { ".$it" } ?: ""))

  /** The logger of the connection's data source, or of the DBMS for a connection made by hand. */
  @JvmStatic
  fun logger(project: Project, connection: DatabaseConnectionCore): Logger =
    connection.connectionPoint?.let { logger(project, it.dataSource, null) } ?: Logger.getLogger("database.audit." + connection.dbms.name)
}
