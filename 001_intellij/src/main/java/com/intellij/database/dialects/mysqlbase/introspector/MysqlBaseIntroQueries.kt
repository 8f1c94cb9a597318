/*
 * Runs the information_schema queries the MySQL and MariaDB introspector needs and maps each
 * result row into a small row class. Every query except the schema list takes the schema name as
 * its one bind parameter and sorts its rows, so callers can group them and still see related rows
 * in order. Rows are read by column position, so each constructor call must follow the order of
 * its select list. Index rows are merged per index after reading; every other list is returned as
 * read.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.dialects.base.introspector.BaseIntroQueries
import com.intellij.database.introspection.NamedRow
import com.intellij.database.layoutedQueries.DBTransaction
import java.sql.ResultSet

/** The information_schema queries of the MySQL and MariaDB introspector; the rows keep the column names of the catalog. */
@Suppress("PropertyName")
open class MysqlBaseIntroQueries : BaseIntroQueries() {
  /**
   * NamedRow's name is served straight from schema_name.
   */
  class Schema(@JvmField val schema_name: String, @JvmField val default_collation_name: String) : NamedRow {
    override val name: String get() = schema_name
  }

  /**
   * The introspector compares table_type against "VIEW" and "BASE TABLE", and splits
   * create_options on spaces into separate options.
   */
  class Table(@JvmField val table_name: String, @JvmField val table_type: String, @JvmField val engine: String?,
              @JvmField val table_collation: String?, @JvmField val table_comment: String?, @JvmField val create_options: String?)

  /**
   * is_nullable holds the result of is_nullable = 'YES' computed by the server; extra carries the
   * flags the introspector parses for auto_increment, generated kinds and on update clauses.
   */
  class Column(@JvmField val table_name: String, @JvmField val column_name: String, @JvmField val column_type: String,
               @JvmField val is_nullable: Boolean, @JvmField val column_default: String?, @JvmField val extra: String,
               @JvmField val column_comment: String?, @JvmField val collation_name: String?)

  /** An index with its columns in their order. */
  class IndexColumn(@JvmField val table_name: String, @JvmField val index_name: String, @JvmField val non_unique: Boolean,
                    @JvmField val column_names: List<String>)

  /** A check constraint. */
  class Constraint(@JvmField val table_name: String, @JvmField val constraint_name: String, @JvmField val check_clause: String)

  /** One column of a foreign key and the column it references. */
  class ConstraintColumn(@JvmField val table_name: String, @JvmField val constraint_name: String, @JvmField val column_name: String,
                         @JvmField val referenced_table_schema: String?, @JvmField val referenced_table_name: String,
                         @JvmField val referenced_column_name: String)

  /**
   * table_name is filled from event_object_table, the table the trigger fires on; action_timing
   * and event_manipulation are the words the introspector maps to a turn and an event.
   */
  class Trigger(@JvmField val table_name: String, @JvmField val trigger_name: String, @JvmField val action_timing: String,
                @JvmField val event_manipulation: String, @JvmField val action_statement: String?)

  /** security_type and sql_data_access come as their first letters: 'D'efiner, 'I'nvoker; 'N'o SQL, 'C'ontains, 'R'eads, 'M'odifies. */
  class Routine(@JvmField val routine_name: String, @JvmField val routine_type: String, @JvmField val dtd_identifier: String,
                @JvmField val routine_comment: String?, @JvmField val definer: String?, @JvmField val is_deterministic: Boolean,
                @JvmField val security_type: Char, @JvmField val sql_data_access: Char?, @JvmField val routine_definition: String?)

  /**
   * specific_name together with routine_type identifies the owning routine; a null parameter_mode
   * is read as IN by getDirection.
   */
  class Parameter(@JvmField val specific_name: String, @JvmField val routine_type: String, @JvmField val ordinal_position: Int,
                  @JvmField val parameter_name: String?, @JvmField val dtd_identifier: String, @JvmField val parameter_mode: String?)

  class ViewSource(@JvmField val table_name: String, @JvmField val view_definition: String?)

  /**
   * The only query without a schema filter: every row of schemata, sorted by name.
   */
  fun retrieveSchemas(tran: DBTransaction): List<Schema> =
    tran.queryList("select schema_name, default_collation_name from information_schema.schemata order by schema_name") {
      Schema(it.getString(1), it.getString(2))
    }

  fun retrieveTables(tran: DBTransaction, schema: String): List<Table> =
    tran.queryList("""
      select table_name, table_type, engine, table_collation, table_comment, create_options
      from information_schema.tables where table_schema = ? order by table_name""".trimIndent(), schema) {
      Table(it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.getString(6))
    }

  /**
   * The server evaluates is_nullable = 'YES', so the flag arrives ready for getBoolean. Ordering
   * by ordinal_position keeps each table's columns in declaration order, which applyColumns keeps
   * when it recreates them.
   */
  fun retrieveColumns(tran: DBTransaction, schema: String): List<Column> =
    tran.queryList("""
      select table_name, column_name, column_type, is_nullable = 'YES', column_default, extra, column_comment, collation_name
      from information_schema.columns where table_schema = ? order by table_name, ordinal_position""".trimIndent(), schema) {
      Column(it.getString(1), it.getString(2), it.getString(3), it.getBoolean(4), it.getString(5), it.getString(6),
             it.getString(7), it.getString(8))
    }

  /**
   * Reads one row per index column, then merges them. Grouping by table and index name keeps
   * first-seen order, and the seq_in_index sort makes flatMap yield columns in index order. For
   * example, rows (t, idx, a) and (t, idx, b) become IndexColumn(t, idx, [a, b]).
   */
  fun retrieveIndexColumns(tran: DBTransaction, schema: String): List<IndexColumn> {
    val rows = tran.queryList("""
      select table_name, index_name, non_unique <> 0, column_name
      from information_schema.statistics where table_schema = ? order by table_name, index_name, seq_in_index""".trimIndent(), schema) {
      // Each raw row wraps its single column in a list, so merged and unmerged rows share one
      // type.
      IndexColumn(it.getString(1), it.getString(2), it.getBoolean(3), listOf(it.getString(4)))
    }
    // Only the first row of each group supplies non_unique for the merged index.
    return rows.groupBy { it.table_name to it.index_name }.values.map { c ->
      IndexColumn(c[0].table_name, c[0].index_name, c[0].non_unique, c.flatMap { it.column_names })
    }
  }

  /** MariaDB's check_constraints names the table (check names repeat across tables there); MySQL's does not, and its check names are unique in a schema. */
  fun retrieveConstraints(tran: DBTransaction, schema: String, maria: Boolean): List<Constraint> =
    tran.queryList(if (maria) """
      select table_name, constraint_name, check_clause
      from information_schema.check_constraints where constraint_schema = ? order by table_name, constraint_name""".trimIndent() else """
      select tc.table_name, cc.constraint_name, cc.check_clause
      from information_schema.check_constraints cc
      join information_schema.table_constraints tc
        on tc.constraint_schema = cc.constraint_schema and tc.constraint_name = cc.constraint_name and tc.constraint_type = 'CHECK'
      where cc.constraint_schema = ? order by tc.table_name, cc.constraint_name""".trimIndent(), schema) {
      // Both query variants select the same three columns in the same order, so one mapper serves
      // them both.
      Constraint(it.getString(1), it.getString(2), it.getString(3))
    }

  /**
   * Only rows with a referenced table are kept, which limits the result to foreign key columns.
   * Ordering by ordinal_position keeps each key's columns aligned with the columns they reference.
   */
  fun retrieveConstraintColumns(tran: DBTransaction, schema: String): List<ConstraintColumn> =
    tran.queryList("""
      select table_name, constraint_name, column_name, referenced_table_schema, referenced_table_name, referenced_column_name
      from information_schema.key_column_usage
      where table_schema = ? and referenced_table_name is not null
      order by table_name, constraint_name, ordinal_position""".trimIndent(), schema) {
      ConstraintColumn(it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.getString(6))
    }

  /**
   * Sorting by action_order keeps each table's triggers in the order the server reports for them.
   */
  fun retrieveTriggers(tran: DBTransaction, schema: String): List<Trigger> =
    tran.queryList("""
      select event_object_table, trigger_name, action_timing, event_manipulation, action_statement
      from information_schema.triggers where trigger_schema = ? order by event_object_table, action_order""".trimIndent(), schema) {
      Trigger(it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5))
    }

  /**
   * dtd_identifier is coalesced to an empty string because the Routine field is non-null and a
   * routine may have no return type.
   */
  fun retrieveRoutines(tran: DBTransaction, schema: String): List<Routine> =
    tran.queryList("""
      select routine_name, routine_type, coalesce(dtd_identifier, ''), routine_comment, definer, is_deterministic = 'YES',
             security_type, sql_data_access, routine_definition
      from information_schema.routines where routine_schema = ? order by routine_name, routine_type""".trimIndent(), schema) {
      // A null or empty security_type falls back to 'D'; a missing sql_data_access stays null.
      Routine(it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.getBoolean(6),
              it.firstChar(7) ?: 'D', it.firstChar(8), it.getString(9))
    }

  /** The arguments of the routines; the returned value of a function (position 0) is not among them. */
  fun retrieveParameters(tran: DBTransaction, schema: String): List<Parameter> =
    tran.queryList("""
      select specific_name, routine_type, ordinal_position, parameter_name, dtd_identifier, parameter_mode
      from information_schema.parameters where specific_schema = ? and ordinal_position > 0
      order by specific_name, routine_type, ordinal_position""".trimIndent(), schema) {
      Parameter(it.getString(1), it.getString(2), it.getInt(3), it.getString(4), it.getString(5), it.getString(6))
    }

  fun retrieveViewSources(tran: DBTransaction, schema: String): List<ViewSource> =
    tran.queryList("select table_name, view_definition from information_schema.views where table_schema = ? order by table_name", schema) {
      ViewSource(it.getString(1), it.getString(2))
    }

  /**
   * Gives null both for a NULL column and for an empty string.
   */
  private fun ResultSet.firstChar(column: Int): Char? = getString(column)?.firstOrNull()
}
