package com.intellij.database.dialects.clickhouse.introspector

import com.intellij.database.dialects.clickhouse.model.CHouseLikeTable
import com.intellij.database.dialects.clickhouse.model.CHouseSchema
import com.intellij.database.layoutedQueries.DBTransaction

/** The queries of the ClickHouse introspector over the server's system tables; the rows keep the column names of the tables. */
@Suppress("PropertyName")
object CHouseIntroQueries {
  /** A table, view or materialized view; the introspector rewrites the rows of the tables materialized views store in. */
  class TableInfo(@JvmField var name: String, @JvmField var uuid: String, @JvmField val is_temporary: Boolean, @JvmField var comment: String?,
                  @JvmField val engine: String)

  /**
   * A row of system.columns; only type can be reassigned.
   */
  class ColumnInfo(@JvmField val table: String, @JvmField val name: String, @JvmField var type: String, @JvmField val default_kind: String?,
                   @JvmField val default_expression: String?, @JvmField val comment: String?)

  /**
   * create_query is null when the server gives none; the function is then kept without a source.
   */
  class FunctionInfo(@JvmField val name: String, @JvmField val create_query: String?)

  /** The UUID of the tables of a database engine that gives none. */
  private const val NO_UUID = "00000000-0000-0000-0000-000000000000"

  /** The databases, the current one first. */
  fun retrieveSchemas(tran: DBTransaction): List<String> =
    tran.queryList("select name from system.databases order by name <> currentDatabase(), name") { it.getString(1) }

  fun processTables(tran: DBTransaction, schema: CHouseSchema, consumer: (TableInfo) -> Unit) {
    // Only rows of this schema, ordered by name.
    tran.query("select name, uuid, is_temporary, comment, engine from system.tables where database = ? order by name", schema.name) {
      // Both NO_UUID and a null uuid become an empty string, never null.
      consumer(TableInfo(it.getString(1), it.getString(2)?.takeIf { uuid -> uuid != NO_UUID }.orEmpty(), it.getBoolean(3), it.getString(4),
                         it.getString(5)))
    }
  }

  /** The columns of the schema's tables, table by table in the order of their positions. */
  fun processColumns(tran: DBTransaction, schema: CHouseSchema, consumer: (ColumnInfo) -> Unit) {
    // "table" is quoted because it is a reserved word.
    tran.query("""
      select "table", name, type, default_kind, default_expression, comment
      from system.columns where database = ? order by "table", position""".trimIndent(), schema.name) {
      // default_kind, default_expression and comment may be null.
      consumer(ColumnInfo(it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.getString(6)))
    }
  }

  /** The statement that creates the table or view, as the server keeps it. */
  fun retrieveTableSource(tran: DBTransaction, table: CHouseLikeTable): String? =
    tran.queryList("select create_table_query from system.tables where database = ? and name = ?", table.parent!!.name, table.name) {
      // Only the first row is used; null when no row matches.
      it.getString(1)
    }.firstOrNull()

  /** The functions the users defined (the server's own are not listed). */
  fun processFunctions(tran: DBTransaction, consumer: (FunctionInfo) -> Unit) {
    // Ordered by name.
    tran.query("select name, create_query from system.functions where origin = 'SQLUserDefined' order by name") {
      consumer(FunctionInfo(it.getString(1), it.getString(2)))
    }
  }

  fun processUsers(tran: DBTransaction, consumer: (String) -> Unit) {
    // One name per row, ordered by name.
    tran.query("select name from system.users order by name") { consumer(it.getString(1)) }
  }

  fun processRoles(tran: DBTransaction, consumer: (String) -> Unit) {
    // One name per row, ordered by name.
    tran.query("select name from system.roles order by name") { consumer(it.getString(1)) }
  }
}
