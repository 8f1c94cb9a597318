package com.intellij.database.layoutedQueries

import com.intellij.database.remote.jdba.exceptions.DBException
import java.sql.Connection
import java.sql.ResultSet
import java.sql.SQLException

/** A session on a JDBC connection; queries are counted in the facade's statistics. */
class DBSession internal constructor(private val connection: Connection, private val onQuery: (String, Long) -> Unit) : DBTransaction {
  /** A query the server refuses fails with a DBException that names it. */
  override fun query(sql: String, vararg params: Any?, rowConsumer: (ResultSet) -> Unit) {
    val start = System.currentTimeMillis()
    try {
      // JDBC parameters count from 1, hence i + 1.
      connection.prepareStatement(sql).use { statement ->
        params.forEachIndexed { i, p -> statement.setObject(i + 1, p) }
        statement.executeQuery().use { rs ->
          while (rs.next()) rowConsumer(rs)
        }
      }
    }
    catch (e: SQLException) {
      // An exception that is already a DBException is rethrown unchanged; any other is wrapped
      // with the SQL.
      throw e as? DBException ?: DBException(e.message, e, sql)
    }
    // Only queries that finished are counted. The time includes the row consumer's work.
    onQuery(sql, System.currentTimeMillis() - start)
  }
}
