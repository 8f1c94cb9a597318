package com.intellij.database.layoutedQueries

import java.sql.Connection
import java.sql.ResultSet

/** A session on a JDBC connection; queries are counted in the facade's statistics. */
class DBSession internal constructor(private val connection: Connection, private val onQuery: (String, Long) -> Unit) : DBTransaction {
  override fun query(sql: String, vararg params: Any?, rowConsumer: (ResultSet) -> Unit) {
    val start = System.currentTimeMillis()
    connection.prepareStatement(sql).use { statement ->
      params.forEachIndexed { i, p -> statement.setObject(i + 1, p) }
      statement.executeQuery().use { rs ->
        while (rs.next()) rowConsumer(rs)
      }
    }
    onQuery(sql, System.currentTimeMillis() - start)
  }
}
