package com.intellij.database.dialects.base.introspector

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.layoutedQueries.DBFacade

/** Makes the query facade of an introspector over the JDBC connection it is attached to. */
object DBFacadeProvider {
  /**
   * Any other connection kind fails with IllegalArgumentException, since the facade is built on
   * the JDBC connection itself.
   */
  @JvmStatic
  fun createFacadeWithSingleLeasedConnection(connection: DatabaseConnectionCore): DBFacade =
    DBFacade((connection as? DatabaseConnection ?: throw IllegalArgumentException("Introspection needs a JDBC connection: $connection")).jdbcConnection)
}
