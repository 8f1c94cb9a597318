package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DataType
import com.intellij.database.model.properties.DataTypeFactory
import java.sql.ResultSet

/** The catalog queries of the PostgreSQL introspector; each row comes as one of the row classes. */
open class PgBaseIntroQueries {
  class CurrentNamespaces(@JvmField val database: String, @JvmField val schema: String?)

  class OneSchema(@JvmField val oid: Long, @JvmField val name: String, @JvmField val comment: String?)

  class OneLanguage(@JvmField val oid: Long, @JvmField val name: String, @JvmField val comment: String?)

  class OneTable(@JvmField val oid: Long, @JvmField val name: String, @JvmField val kind: Char, @JvmField val source: String?)

  class OneColumn(@JvmField val tableName: String, @JvmField val position: Int, @JvmField val name: String, @JvmField val type: String,
                  @JvmField val notNull: Boolean, @JvmField val default: String?)

  /** A composite type. */
  class OneDefType(@JvmField val oid: Long, @JvmField val name: String)

  @Suppress("PropertyName")
  class OneStructAttribute(@JvmField val type_id: Long, @JvmField val att_position: Int, @JvmField val att_name: String?,
                           @JvmField val att_dropped: Boolean, @JvmField val att_type: String)

  /** A comment on an object of a schema: kind 'r' a table or view, 'f' a routine, 't' a type; sub_id the column or attribute, 0 the object. */
  @Suppress("PropertyName")
  class OneComment(@JvmField val id: Long, @JvmField val kind: Char, @JvmField val sub_id: Int, @JvmField val description: String)

  /** A query on the objects of one schema, whose oid it takes as each of its parameters. */
  class SchemaQuery<T>(@JvmField val sql: String, @JvmField val rowMapper: (ResultSet) -> T)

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
      select oid, nspname, pg_catalog.obj_description(oid, 'pg_namespace')
      from pg_catalog.pg_namespace
      where nspname not like 'pg\_toast%' and nspname not like 'pg\_temp%'
      order by nspname""".trimIndent()) { OneSchema(it.getLong(1), it.getString(2), it.getString(3)) }

  fun retrieveLanguages(tran: DBTransaction): List<OneLanguage> =
    tran.queryList("""
      select l.oid, l.lanname, pg_catalog.obj_description(l.oid, 'pg_language')
      from pg_catalog.pg_language l
      order by l.lanname""".trimIndent()) { OneLanguage(it.getLong(1), it.getString(2), it.getString(3)) }

  /** Tables (r, p), views (v), materialized views (m) and foreign tables (f). */
  fun retrieveTables(tran: DBTransaction, schemaName: String): List<OneTable> =
    tran.queryList("""
      select c.oid, c.relname, c.relkind,
             case when c.relkind in ('v', 'm') then pg_catalog.pg_get_viewdef(c.oid) end
      from pg_catalog.pg_class c join pg_catalog.pg_namespace n on n.oid = c.relnamespace
      where n.nspname = ? and c.relkind in ('r', 'p', 'v', 'm', 'f')
      order by c.relname""".trimIndent(), schemaName) {
      OneTable(it.getLong(1), it.getString(2), it.getString(3)[0], it.getString(4))
    }

  /** The columns of the schema's tables and views, in their order. */
  fun retrieveColumns(tran: DBTransaction, schemaName: String): List<OneColumn> =
    tran.queryList("""
      select c.relname, a.attnum, a.attname, pg_catalog.format_type(a.atttypid, a.atttypmod), a.attnotnull,
             pg_catalog.pg_get_expr(d.adbin, d.adrelid)
      from pg_catalog.pg_attribute a
           join pg_catalog.pg_class c on c.oid = a.attrelid
           join pg_catalog.pg_namespace n on n.oid = c.relnamespace
           left join pg_catalog.pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum
      where n.nspname = ? and c.relkind in ('r', 'p', 'v', 'm', 'f') and a.attnum > 0 and not a.attisdropped
      order by c.relname, a.attnum""".trimIndent(), schemaName) {
      OneColumn(it.getString(1), it.getInt(2), it.getString(3), it.getString(4), it.getBoolean(5), it.getString(6))
    }

  /** The composite types of the schema (not the row types of its tables). */
  fun retrieveDefTypes(tran: DBTransaction, schemaName: String): List<OneDefType> =
    tran.queryList("""
      select t.oid, t.typname
      from pg_catalog.pg_type t
           join pg_catalog.pg_namespace n on n.oid = t.typnamespace
           join pg_catalog.pg_class c on c.oid = t.typrelid
      where n.nspname = ? and t.typtype = 'c' and c.relkind = 'c'
      order by t.typname""".trimIndent(), schemaName) { OneDefType(it.getLong(1), it.getString(2)) }

  /** The attributes of the schema's composite types, dropped ones included. */
  fun retrieveStructAttributes(tran: DBTransaction, schemaName: String): List<OneStructAttribute> =
    tran.queryList("""
      select t.oid, a.attnum, a.attname, a.attisdropped, pg_catalog.format_type(a.atttypid, a.atttypmod)
      from pg_catalog.pg_type t
           join pg_catalog.pg_namespace n on n.oid = t.typnamespace
           join pg_catalog.pg_class c on c.oid = t.typrelid
           join pg_catalog.pg_attribute a on a.attrelid = c.oid
      where n.nspname = ? and t.typtype = 'c' and c.relkind = 'c' and a.attnum > 0
      order by t.oid, a.attnum""".trimIndent(), schemaName) {
      OneStructAttribute(it.getLong(1), it.getInt(2), it.getString(3), it.getBoolean(4), it.getString(5))
    }

  /** The comments on the schema's tables, views, routines and types and on their columns and attributes. */
  val retrieveSchemaComments: SchemaQuery<OneComment> = SchemaQuery("""
      select case c.relkind when 'c' then c.reltype else c.oid end, case c.relkind when 'c' then 't' else 'r' end, d.objsubid, d.description
      from pg_catalog.pg_description d join pg_catalog.pg_class c on c.oid = d.objoid
      where d.classoid = 'pg_catalog.pg_class'::regclass and c.relnamespace = ?
      union all
      select p.oid, 'f', d.objsubid, d.description
      from pg_catalog.pg_description d join pg_catalog.pg_proc p on p.oid = d.objoid
      where d.classoid = 'pg_catalog.pg_proc'::regclass and p.pronamespace = ?
      union all
      select t.oid, 't', d.objsubid, d.description
      from pg_catalog.pg_description d join pg_catalog.pg_type t on t.oid = d.objoid
      where d.classoid = 'pg_catalog.pg_type'::regclass and t.typnamespace = ?""".trimIndent()) {
    OneComment(it.getLong(1), it.getString(2)[0], it.getInt(3), it.getString(4))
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
