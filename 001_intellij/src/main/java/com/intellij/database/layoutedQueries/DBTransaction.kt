package com.intellij.database.layoutedQueries

import java.sql.ResultSet

/** Runs introspection queries on one connection; parameters are bound in order. */
interface DBTransaction {
  /** Runs the query and hands each row to the consumer. */
  fun query(sql: String, vararg params: Any?, rowConsumer: (ResultSet) -> Unit)

  /** Runs the query and makes one value of each row. */
  fun <T> queryList(sql: String, vararg params: Any?, rowMapper: (ResultSet) -> T): List<T> {
    val result = ArrayList<T>()
    // The spread passes the parameters one by one, not as a single array. Rows keep the order the
    // server returns.
    query(sql, *params) { result.add(rowMapper(it)) }
    return result
  }
}
