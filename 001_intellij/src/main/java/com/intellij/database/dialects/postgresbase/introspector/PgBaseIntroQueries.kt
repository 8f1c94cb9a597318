package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.introspection.LongIdName
import com.intellij.database.introspection.query.QueryStats
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.core.RowLayout
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.model.DataType
import com.intellij.database.model.properties.DataTypeFactory
import java.sql.ResultSet

/**
 * The catalog queries of the PostgreSQL introspector; each row comes as one of the row classes. A product built on PostgreSQL
 * adds named queries of its own from its scriptum.
 */
open class PgBaseIntroQueries(protected val scriptum: Scriptum? = null) {
  /** A row that names the owner of its object. */
  interface OwnerHolder {
    fun getOwnerName(): String?
  }

  /** The access privileges of an object, as aclitem texts. */
  @Suppress("PropertyName")
  class OneAcl {
    /**
     * The fields are filled by name from the query's column aliases (object_id, acl), so these
     * names must stay equal to them.
     */
    @JvmField var object_id: Long = 0
    /**
     * Null when the catalog's acl column is null, which PostgreSQL uses for default privileges.
     */
    @JvmField var acl: Array<String?>? = null
  }

  /** The access privileges of a column of a table. */
  @Suppress("PropertyName")
  class AttrAcl {
    @JvmField var object_id: Long = 0
    /**
     * The column's attnum, from 1; system columns never appear here.
     */
    @JvmField var attr_position: Short = 0
    @JvmField var acl: Array<String?>? = null
  }


  /**
   * The comment is null for a schema without one. retrieveSchemas escapes _ in its LIKE patterns
   * because a bare _ matches any character, and "is distinct from" keeps the ordering key from
   * being null when current_schema() is null.
   */
  class OneSchema(@JvmField val oid: Long, @JvmField val name: String, @JvmField val comment: String?)

  class OneLanguage(@JvmField val oid: Long, @JvmField val name: String, @JvmField val comment: String?)

  /**
   * kind is the relkind; source is set only for views (v) and materialized views (m).
   */
  class OneTable(@JvmField val oid: Long, @JvmField val name: String, @JvmField val kind: Char, @JvmField val source: String?)

  /**
   * default is null when the column has none, since the query joins pg_attrdef as a left join.
   */
  class OneColumn(@JvmField val tableName: String, @JvmField val position: Int, @JvmField val name: String, @JvmField val type: String,
                  @JvmField val notNull: Boolean, @JvmField val default: String?)

  /** A composite type. */
  class OneDefType(@JvmField val oid: Long, @JvmField val name: String)

  /**
   * Rows come from retrieveStructAttributes, whose relkind = 'c' keeps only standalone composite
   * types; every table's row type is also of typtype 'c'. Dropped attributes stay, flagged, so
   * that each att_position matches its attnum.
   */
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

  /** The databases, the connection's one first. */
  fun retrieveDatabases(tran: DBTransaction): List<LongIdName> =
    tran.queryList("select oid, datname from pg_catalog.pg_database where not datistemplate order by datname <> current_database(), datname") {
      // The connection's database comes first: datname <> current_database() is false only for it,
      // and false sorts before true. Template databases are left out.
      LongIdName(it.getLong(1), it.getString(2))
    }

  /** The schemas of the current database, the current one first, without the ones of TOAST and temporary tables. */
  fun retrieveSchemas(tran: DBTransaction): List<OneSchema> =
    tran.queryList("""
      select oid, nspname, pg_catalog.obj_description(oid, 'pg_namespace')
      from pg_catalog.pg_namespace
      where nspname not like 'pg\_toast%' and nspname not like 'pg\_temp%'
      order by nspname is distinct from current_schema(), nspname""".trimIndent()) { OneSchema(it.getLong(1), it.getString(2), it.getString(3)) }

  /**
   * All languages of the database by name, each with its comment or null.
   */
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
      // relkind is one character, hence [0]. Partitioned tables (p) are read like plain tables
      // (r).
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
      // attnum > 0 skips system columns, and dropped columns are left out, so positions can have
      // gaps: after dropping the 2nd of 3 columns, rows come as 1 and 3. Ordered by table, then
      // position.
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
    // A composite type's comment lives on its pg_class row. It is reported under the type's oid
    // (reltype) with kind 't', so it matches the comments found through pg_type. Each of the three
    // ? gets the schema oid.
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
      // xmin goes through text because xid has no direct cast to bigint. proallargtypes is null
      // when all arguments are IN, and proargtypes is used then; otherwise arg_types includes the
      // OUT arguments, so it lines up with arg_modes. The array() column is never null, hence the
      // !!. proargnames and proargmodes may be null.
      OneRoutine(it.getLong(1), it.getString(2), it.getString(3), it.getLong(4), it.getBoolean(5), it.getString(6)[0], it.getString(7),
                 it.getString(8)[0], it.getString(9), it.getString(10), it.strings(11)!!, it.strings(12), it.strings(13), it.getString(14))
    }

  /** Runs the query with the parameters in order; its layout makes the result of the rows. */
  fun <T> perform(tran: DBTransaction, query: SqlQuery<T>, vararg params: Any?): T {
    val rows = ArrayList<Any?>()
    // Rows are collected first and then assembled by the layout, so the result exists only after
    // the whole query has run.
    tran.query(query.text, *params) { rows.add(query.layout.row.make(it)) }
    return query.layout.assemble(rows)
  }

  protected fun <T> processList(query: SqlQuery<List<T>>, tran: DBTransaction, params: Array<out Any?>,
                                @Suppress("UNUSED_PARAMETER") queryName: String?, @Suppress("UNUSED_PARAMETER") stats: QueryStats?,
                                action: (T) -> Unit) {
    perform(tran, query, *params).forEach(action)
  }

  /** Each row as an object of the class, its public fields filled from the columns of the same names. */
  protected fun <T : Any> rowLayout(cls: Class<T>, @Suppress("UNUSED_PARAMETER") portable: Boolean): RowLayout<T> = Layouts.structOf(cls)

  /** The privileges of the schema's relations and routines; with tx, only of those changed since that transaction. */
  open fun processObjectAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (OneAcl) -> Unit) {
    // Keeps rows written since transaction tx. With the current xid at 1500 and tx at 1000,
    // age(tx) is 500; a row with xmin 1200 (age 300) is kept, one with xmin 900 (age 600) is not.
    // int8out and xidin turn the bigint into an xid.
    val inc = tx?.let { " and pg_catalog.age(T.xmin) <= pg_catalog.age(pg_catalog.xidin(pg_catalog.int8out(?)))" } ?: ""
    val query = "select T.oid as object_id, T.relacl as acl from pg_catalog.pg_class T where relnamespace = ?::oid $inc " +
                "union all select T.oid as object_id, T.proacl as acl from pg_catalog.pg_proc T where pronamespace = ?::oid $inc"
    // Parameters follow the order of the ?s: oid, tx, oid, tx. With tx null, inc has no ?, and
    // filterNotNull leaves only the two oids.
    processList(SqlQuery(query, Layouts.listOf(rowLayout(OneAcl::class.java, false))), transaction,
                listOf(sc.objectId, tx, sc.objectId, tx).filterNotNull().toTypedArray(), null, null, action)
  }

  /** The privileges of the database's languages and schemas. */
  open fun processObjectAcls(transaction: DBTransaction, db: PgBaseDatabase, tx: Long?, action: (OneAcl) -> Unit) {
    val inc = tx?.let { " where pg_catalog.age(T.xmin) <= pg_catalog.age(pg_catalog.xidin(pg_catalog.int8out(?)))" } ?: ""
    // Both branches take no schema parameter here; inc puts one ? into each when tx is given.
    val query = "select T.oid as object_id, T.lanacl as acl from pg_catalog.pg_language T $inc " +
                "union all select T.oid as object_id, T.nspacl as acl from pg_catalog.pg_namespace T $inc"
    // Two tx values for the two ?s, or none when tx is null.
    processList(SqlQuery(query, Layouts.listOf(rowLayout(OneAcl::class.java, false))), transaction,
                listOf(tx, tx).filterNotNull().toTypedArray(), null, null, action)
  }

  /** The privileges of the server's databases; noDbXmin reads them all. */
  open fun processObjectAcls(transaction: DBTransaction, root: PgBaseRoot, tx: Long?, noDbXmin: Boolean, action: (OneAcl) -> Unit) {
    // noDbXmin drops the condition together with its parameter, so the count of ?s and parameters
    // still matches.
    val inc = if (tx == null || noDbXmin) "" else " where pg_catalog.age(T.xmin) <= pg_catalog.age(pg_catalog.xidin(pg_catalog.int8out(?)))"
    processList(SqlQuery("select T.oid as object_id, T.datacl as acl from pg_catalog.pg_database T $inc",
                         Layouts.listOf(rowLayout(OneAcl::class.java, false))), transaction,
                listOf(if (noDbXmin) null else tx).filterNotNull().toTypedArray(), null, null, action)
  }

  /** The privileges of the columns of the schema's relations, by relation and column position. */
  open fun processColumnAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (AttrAcl) -> Unit) {
    // A null attacl means no column-level grant, so only columns with explicit grants come back.
    val query = "select T.oid as object_id, A.attnum as attr_position, A.attacl as acl " +
                "from pg_catalog.pg_attribute A join pg_catalog.pg_class T on T.oid = A.attrelid " +
                "where T.relnamespace = ?::oid and A.attnum > 0 and A.attacl is not null order by object_id, attr_position"
    processList(SqlQuery(query, Layouts.listOf(rowLayout(AttrAcl::class.java, false))), transaction, arrayOf(sc.objectId), null, null, action)
  }

  /**
   * A null SQL array gives null. Elements are turned into text, so a null element comes out as
   * "null".
   */
  private fun ResultSet.strings(column: Int): List<String>? = (getArray(column)?.array as Array<*>?)?.map { it.toString() }

  companion object {
    /** A type as format_type spells it: "numeric(10,2)", "character varying(20)", "timestamp(3) without time zone". */
    @JvmStatic
    fun parseDataType(spec: String): DataType = DataTypeFactory.of(spec)
  }
}
