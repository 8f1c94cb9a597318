package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DataType
import com.intellij.database.model.properties.DataTypeFactory
import java.sql.ResultSet

/** The catalog queries of the PostgreSQL introspector; each row comes as one of the row classes. */
open class PgBaseIntroQueries {
  class CurrentNamespaces(@JvmField val database: String, @JvmField val schema: String?)

  class OneSchema(@JvmField val name: String, @JvmField val comment: String?)

  class OneTable(@JvmField val name: String, @JvmField val kind: Char, @JvmField val comment: String?, @JvmField val source: String?)

  class OneColumn(@JvmField val tableName: String, @JvmField val name: String, @JvmField val type: String, @JvmField val notNull: Boolean,
                  @JvmField val default: String?, @JvmField val comment: String?)

  /** A function or procedure; the arguments come as parallel arrays, arg_defaults as the defaults of the trailing IN arguments. */
  @Suppress("PropertyName")
  class OneRoutine(@JvmField val oid: Long, @JvmField val name: String, @JvmField val lang: String?, @JvmField val r_state_number: Long,
                   @JvmField val ret_set: Boolean, @JvmField val volatile_kind: Char, @JvmField val arg_defaults: String?,
                   @JvmField val kind: Char, @JvmField val ret_type: String, @JvmField val results: String?,
                   @JvmField val arg_types: List<String>, @JvmField val arg_names: List<String>?, @JvmField val arg_modes: List<String>?,
                   @JvmField val source: String?)

  fun retrieveCurrentNamespaces(tran: DBTransaction): CurrentNamespaces =
    tran.queryList("select current_database(), current_schema()") { CurrentNamespaces(it.getString(1), it.getString(2)) }.single()

  fun retrieveDatabases(tran: DBTransaction): List<String> =
    tran.queryList("select datname from pg_catalog.pg_database where not datistemplate order by datname") { it.getString(1) }

  /** The schemas of the current database, without the ones of TOAST and temporary tables. */
  fun retrieveSchemas(tran: DBTransaction): List<OneSchema> =
    tran.queryList("""
      select nspname, pg_catalog.obj_description(oid, 'pg_namespace')
      from pg_catalog.pg_namespace
      where nspname not like 'pg\_toast%' and nspname not like 'pg\_temp%'
      order by nspname""".trimIndent()) { OneSchema(it.getString(1), it.getString(2)) }

  /** Tables (r, p), views (v), materialized views (m) and foreign tables (f). */
  fun retrieveTables(tran: DBTransaction, schemaName: String): List<OneTable> =
    tran.queryList("""
      select c.relname, c.relkind, pg_catalog.obj_description(c.oid, 'pg_class'),
             case when c.relkind in ('v', 'm') then pg_catalog.pg_get_viewdef(c.oid) end
      from pg_catalog.pg_class c join pg_catalog.pg_namespace n on n.oid = c.relnamespace
      where n.nspname = ? and c.relkind in ('r', 'p', 'v', 'm', 'f')
      order by c.relname""".trimIndent(), schemaName) {
      OneTable(it.getString(1), it.getString(2)[0], it.getString(3), it.getString(4))
    }

  /** The columns of the schema's tables and views, in their order. */
  fun retrieveColumns(tran: DBTransaction, schemaName: String): List<OneColumn> =
    tran.queryList("""
      select c.relname, a.attname, pg_catalog.format_type(a.atttypid, a.atttypmod), a.attnotnull,
             pg_catalog.pg_get_expr(d.adbin, d.adrelid), pg_catalog.col_description(c.oid, a.attnum)
      from pg_catalog.pg_attribute a
           join pg_catalog.pg_class c on c.oid = a.attrelid
           join pg_catalog.pg_namespace n on n.oid = c.relnamespace
           left join pg_catalog.pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum
      where n.nspname = ? and c.relkind in ('r', 'p', 'v', 'm', 'f') and a.attnum > 0 and not a.attisdropped
      order by c.relname, a.attnum""".trimIndent(), schemaName) {
      OneColumn(it.getString(1), it.getString(2), it.getString(3), it.getBoolean(4), it.getString(5), it.getString(6))
    }

  /** The functions and procedures of the schema (not aggregates or window functions). */
  fun retrieveRoutines(tran: DBTransaction, schemaName: String): List<OneRoutine> =
    tran.queryList("""
      select p.oid, p.proname, l.lanname, p.xmin::text::bigint, p.proretset, p.provolatile, pg_catalog.pg_get_expr(p.proargdefaults, 0),
             p.prokind, pg_catalog.format_type(p.prorettype, null), pg_catalog.pg_get_function_result(p.oid),
             array(select pg_catalog.format_type(a.t, null) from unnest(coalesce(p.proallargtypes, p.proargtypes::oid[])) with ordinality a(t, n) order by a.n),
             p.proargnames, p.proargmodes::text[], p.prosrc
      from pg_catalog.pg_proc p
           join pg_catalog.pg_namespace n on n.oid = p.pronamespace
           left join pg_catalog.pg_language l on l.oid = p.prolang
      where n.nspname = ? and p.prokind in ('f', 'p')
      order by p.proname, p.oid""".trimIndent(), schemaName) {
      OneRoutine(it.getLong(1), it.getString(2), it.getString(3), it.getLong(4), it.getBoolean(5), it.getString(6)[0], it.getString(7),
                 it.getString(8)[0], it.getString(9), it.getString(10), it.strings(11)!!, it.strings(12), it.strings(13), it.getString(14))
    }

  private fun ResultSet.strings(column: Int): List<String>? = (getArray(column)?.array as Array<*>?)?.map { it.toString() }

  companion object {
    /** A type as format_type spells it: "numeric(10,2)", "character varying(20)", "timestamp(3) without time zone". */
    @JvmStatic
    fun parseDataType(spec: String): DataType = DataTypeFactory.of(spec)
  }
}
