package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DataType
import com.intellij.database.model.properties.DataTypeFactory

/** The catalog queries of the PostgreSQL introspector; each row comes as one of the row classes. */
open class PgBaseIntroQueries {
  class CurrentNamespaces(@JvmField val database: String, @JvmField val schema: String?)

  class OneSchema(@JvmField val name: String, @JvmField val comment: String?)

  class OneTable(@JvmField val name: String, @JvmField val kind: Char, @JvmField val comment: String?, @JvmField val source: String?)

  class OneColumn(@JvmField val tableName: String, @JvmField val name: String, @JvmField val type: String, @JvmField val notNull: Boolean,
                  @JvmField val default: String?, @JvmField val comment: String?)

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

  companion object {
    /** A type as format_type spells it: "numeric(10,2)", "character varying(20)", "timestamp(3) without time zone". */
    @JvmStatic
    fun parseDataType(spec: String): DataType = DataTypeFactory.of(spec)
  }
}
