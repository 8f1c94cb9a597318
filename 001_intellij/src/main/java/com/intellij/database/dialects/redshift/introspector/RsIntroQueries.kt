/*
 * Declares the Redshift introspection queries by extending the shared Postgres-family query set.
 * Each property looks up a named query in the Scriptum and pairs it with a Layout. The Layout
 * decides the result shape: a list of records, one row, one value, or one column. The nested
 * classes are the records those layouts fill. The ACL overrides build their SQL inline against
 * pg_catalog and stream each row to a callback through processList. When a transaction id is
 * given, they keep only rows whose xmin is no older than that transaction.
 */
package com.intellij.database.dialects.redshift.introspector

import com.intellij.database.dialects.postgresbase.introspector.PgBaseIntroQueries
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase
import com.intellij.database.dialects.postgresbase.model.PgBaseRoot
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.remote.jdba.sql.SqlQuery

class RsIntroQueries(scriptum: Scriptum) : PgBaseIntroQueries(scriptum) {
  /**
   * listOf(structOf(...)) yields one OneDatabase per result row, so an empty result gives an empty
   * list.
   */
  val listDatabases = scriptum.query<List<OneDatabase>>(
    "ListDatabases",
    Layouts.listOf(Layouts.structOf(OneDatabase::class.java)),
  )
  /**
   * rowOf(oneOf(String)) reads a single value from a single row rather than a list.
   */
  val databaseComment = scriptum.query<String>(
    "DatabaseComment",
    Layouts.rowOf(Layouts.oneOf(String::class.java)),
  )
  val retrieveAllSharedDatabases = scriptum.query<List<OneSharedDatabase>>(
    "RetrieveAllSharedDatabases",
    Layouts.listOf(Layouts.structOf(OneSharedDatabase::class.java)),
  )
  val retrieveDatashares = scriptum.query<List<OneDatashare>>(
    "RetrieveDatashares",
    Layouts.listOf(Layouts.structOf(OneDatashare::class.java)),
  )
  val retrievePermissions = scriptum.query<Permissions>(
    "RetrievePermissions",
    Layouts.rowOf(Layouts.structOf(Permissions::class.java)),
  )
  val retrieveUsers = scriptum.query<List<OneUser>>(
    "RetrieveUsers",
    Layouts.listOf(Layouts.structOf(OneUser::class.java)),
  )
  /**
   * columnOfLongs reads one column into a primitive LongArray instead of record objects.
   */
  val retrieveExistentGroups = scriptum.query<LongArray>(
    "RetrieveExistentGroups",
    Layouts.columnOfLongs(10000),
  )
  val retrieveGroups = scriptum.query<List<OneGroup>>(
    "RetrieveGroups",
    Layouts.listOf(Layouts.structOf(OneGroup::class.java)),
  )
  /**
   * columnOf(String) yields the first column as an Array<String> rather than a List.
   */
  val retrieveMatViewNames = scriptum.query<Array<String>>(
    "RetrieveMatViewNames",
    Layouts.columnOf(String::class.java),
  )
  val retrieveSharedSchemas = scriptum.query<List<OneSharedSchema>>(
    "RetrieveSharedSchemas",
    Layouts.listOf(Layouts.structOf(OneSharedSchema::class.java)),
  )
  /**
   * Shares the OneSharedSchema record with retrieveSharedSchemas, so callers can handle both
   * sources the same way.
   */
  val retrieveSharedViaDataCatalogSchemas = scriptum.query<List<OneSharedSchema>>(
    "RetrieveSharedViaDataCatalogSchemas",
    Layouts.listOf(Layouts.structOf(OneSharedSchema::class.java)),
  )
  val retrieveExternalSchemas = scriptum.query<List<OneExternalSchema>>(
    "RetrieveExternalSchemas",
    Layouts.listOf(Layouts.structOf(OneExternalSchema::class.java)),
  )
  val retrieveSharedTables = scriptum.query<List<OneSharedTable>>(
    "RetrieveSharedTables",
    Layouts.listOf(Layouts.structOf(OneSharedTable::class.java)),
  )
  val retrieveSharedViaDataCatalogTables = scriptum.query<List<OneSharedTable>>(
    "RetrieveSharedViaDataCatalogTables",
    Layouts.listOf(Layouts.structOf(OneSharedTable::class.java)),
  )
  /**
   * Like the other data catalog variants, this reuses the same record type as its plain
   * counterpart.
   */
  val retrieveSharedViaDataCatalogTablesNoSchemaOnly = scriptum.query<List<OneSharedTable>>(
    "RetrieveSharedViaDataCatalogTablesNoSchemaOnly",
    Layouts.listOf(Layouts.structOf(OneSharedTable::class.java)),
  )
  val retrieveExternalTables = scriptum.query<List<OneExternalTable>>(
    "RetrieveExternalTables",
    Layouts.listOf(Layouts.structOf(OneExternalTable::class.java)),
  )
  val retrieveBoundlessViewsColumns = scriptum.query<List<OneBoundlessViewColumn>>(
    "retrieveBoundlessViewsColumns",
    Layouts.listOf(Layouts.structOf(OneBoundlessViewColumn::class.java)),
  )

  val retrieveSharedTablesColumns = scriptum.query<List<OneSharedTableColumn>>(
    "RetrieveSharedTablesColumns",
    Layouts.listOf(Layouts.structOf(OneSharedTableColumn::class.java)),
  )

  val retrieveSharedViaDataCatalogTablesColumns = scriptum.query<List<OneSharedTableColumn>>(
    "RetrieveSharedViaDataCatalogTablesColumns",
    Layouts.listOf(Layouts.structOf(OneSharedTableColumn::class.java)),
  )

  val retrieveSharedViaDataCatalogTablesColumnsNoSchemaOnly = scriptum.query<List<OneSharedTableColumn>>(
    "RetrieveSharedViaDataCatalogTablesColumnsNoSchemaOnly",
    Layouts.listOf(Layouts.structOf(OneSharedTableColumn::class.java)),
  )

  val retrieveExternalTablesColumns = scriptum.query<List<OneExternalTableColumn>>(
    "RetrieveExternalTablesColumns",
    Layouts.listOf(Layouts.structOf(OneExternalTableColumn::class.java)),
  )

  val retrieveSharedFunctions = scriptum.query<List<OneSharedFunction>>(
    "RetrieveSharedFunctions",
    Layouts.listOf(Layouts.structOf(OneSharedFunction::class.java)),
  )

  val listExistentSchemaComments = scriptum.query<List<IdAndSubId>>(
    "ListExistentSchemaComments",
    Layouts.listOf(Layouts.structOf(IdAndSubId::class.java)),
  )

  /**
   * Implements OwnerHolder by returning owner, so base-class owner handling can read this record.
   * Fields start at their declared defaults: not a template, and connections allowed.
   */
  class OneDatabase : PgBaseIntroQueries.OwnerHolder {
    @JvmField var id = 0L
    @JvmField var name: String? = null
    @JvmField var owner: String? = null
    @JvmField var is_template = false
    @JvmField var is_allow_connections = true

    override fun getOwnerName(): String? = owner
  }

  /**
   * Adds datashare and database type details to the plain database fields. The owner is exposed
   * the same way as in OneDatabase.
   */
  class OneSharedDatabase : PgBaseIntroQueries.OwnerHolder {
    @JvmField var id = 0L
    @JvmField var name: String? = null
    @JvmField var owner: String? = null
    @JvmField var is_allow_connections = true
    @JvmField var datashare_name: String? = null
    @JvmField var datashare_account: String? = null
    @JvmField var datashare_namespace: String? = null
    @JvmField var database_type: String? = null

    override fun getOwnerName(): String? = owner
  }

  class OneDatashare : PgBaseIntroQueries.OwnerHolder {
    @JvmField var datashare_id = 0L
    @JvmField var datashare_name: String? = null
    @JvmField var owner: String? = null
    @JvmField var is_public_accessible = false
    @JvmField var manager_name: String? = null

    override fun getOwnerName(): String? = owner
  }

  /**
   * Read through rowOf, so a single row fills this one flag.
   */
  class Permissions {
    @JvmField var user_ext = false
  }

  class OneUser {
    @JvmField var user_name: String? = null
    @JvmField var user_id = 0L
    @JvmField var is_super = false
    @JvmField var can_createdb = false
    @JvmField var conn_limit: Long? = null
    @JvmField var valid_until: String? = null
    @JvmField var config: String? = null
  }

  /**
   * grolist is nullable at two levels: the array may be null, and so may each element.
   */
  class OneGroup {
    @JvmField var groname: String? = null
    @JvmField var grosysid = 0L
    @JvmField var grolist: Array<Long?>? = null
  }

  /**
   * schema_name defaults to an empty string rather than null, so it is never null on the Kotlin
   * side.
   */
  class OneSharedSchema {
    @JvmField var schema_name: String = ""
    @JvmField var no_schema_only = false;
  }

  /**
   * getOwnerName returns the owner property declared further down. Declaration order does not
   * affect property access in Kotlin. schema_kind starts at -1 until the layout sets it.
   */
  class OneExternalSchema : PgBaseIntroQueries.OwnerHolder {
    @JvmField var schema_name: String? = null
    @JvmField var schema_id: Long = 0
    @JvmField var state_number: Long = 0
    @JvmField var database_name: String? = null

    override fun getOwnerName(): String? = owner

    @JvmField var schema_kind: Int = -1
    @JvmField var schema_options = ""
    @JvmField var description: String? = null
    @JvmField var owner: String? = null
  }

  class OneSharedTable {
    @JvmField var table_name: String = ""
    @JvmField var is_correct_schema = true;
  }

  /**
   * Only table_name is non-null. The location and format fields stay null when the row gives no
   * value.
   */
  class OneExternalTable {
    @JvmField var table_name: String = ""
    @JvmField var location: String? = null
    @JvmField var serialization_lib: String? = null
    @JvmField var input_format: String? = null
    @JvmField var output_format: String? = null
    @JvmField var serde_properties: String? = null
    @JvmField var props: String? = null
  }

  /**
   * position is a Short, matching the other column records in this class.
   */
  class OneBoundlessViewColumn {
    @JvmField var view_name: String? = null
    @JvmField var position: Short = 0
    @JvmField var column_name: String? = null
    @JvmField var column_type: String? = null
  }

  class OneSharedTableColumn {
    @JvmField var position: Short = 0
    @JvmField var table_name: String = ""
    @JvmField var column_name: String = ""
    @JvmField var data_type: String? = null
    @JvmField var is_correct_schema = true;
  }

  /**
   * partition_key is an Int that defaults to 0.
   */
  class OneExternalTableColumn {
    @JvmField var position: Short = 0
    @JvmField var table_name: String = ""
    @JvmField var column_name: String = ""
    @JvmField var data_type: String? = null
    @JvmField var partition_key = 0
  }

  class OneSharedFunction {
    @JvmField var function_name: String = ""
    @JvmField var in_arg_types: String = ""
    @JvmField var result_type: String = ""
  }

  /**
   * Pairs a Long id with a Short sub_id. Rows of this shape come back from
   * listExistentSchemaComments.
   */
  class IdAndSubId {
    @JvmField var id = 0L
    @JvmField var sub_id: Short = 0
  }

  /**
   * Unions relation ACLs from pg_class with routine ACLs from pg_proc, both limited to the
   * schema's namespace. Placeholders are positional, so the parameter list must follow the SQL
   * order: oid, tx, oid, tx. With tx = 42 the parameters are [oid, 42, oid, 42]. With a null tx
   * they are [oid, oid].
   */
  override fun processObjectAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (OneAcl) -> Unit) {
    // Starts with "and" because each branch already has a where clause. age(xid) grows as a
    // transaction gets older, so "<=" keeps rows written at or after tx. int8out turns the Long
    // into text, and xidin parses that text as a transaction id.
    val inc = tx?.let { "\n            and pg_catalog.age(T.xmin) <= pg_catalog.age(pg_catalog.xidin(pg_catalog.int8out(?)))" } ?: ""
    val query = """select T.oid as object_id,
                 T.relacl as acl
          from pg_catalog.pg_class T
          where relnamespace = ?::oid $inc
          union all
          select T.oid as object_id,
                 T.proacl as acl
          from pg_catalog.pg_proc T
          where pronamespace = ?::oid $inc"""
    // a null transaction id has no placeholder in the query, so it is left out of the parameters
    processList(SqlQuery(query, Layouts.listOf(rowLayout(OneAcl::class.java, false))),
      transaction, listOf(sc.objectId, tx, sc.objectId, tx).filterNotNull().toTypedArray(),
      null, null, action)
  }

  /**
   * Covers database-level ACLs: languages from pg_language and schemas from pg_namespace.
   */
  override fun processObjectAcls(transaction: DBTransaction, db: PgBaseDatabase, tx: Long?, action: (OneAcl) -> Unit) {
    // Starts with "where" because neither branch has its own condition. Both branches embed the
    // clause.
    val inc = tx?.let { "\n            where pg_catalog.age(T.xmin) <= pg_catalog.age(pg_catalog.xidin(pg_catalog.int8out(?)))" } ?: ""
    val query = """select T.oid as object_id,
                T.lanacl as acl
         from pg_catalog.pg_language T $inc
         union all
         select T.oid as object_id,
                T.nspacl as acl
         from pg_catalog.pg_namespace T $inc"""
    // tx is listed twice, once for each branch's placeholder. tx = 7 gives [7, 7], and a null tx
    // gives an empty array.
    processList(SqlQuery(query, Layouts.listOf(rowLayout(OneAcl::class.java, false))),
      transaction, listOf(tx, tx).filterNotNull().toTypedArray(),
      null, null, action)
  }

  /**
   * Reads only pg_database ACLs. When noDbXmin is true, the xmin filter and its parameter are both
   * dropped, even if tx is given. The call then returns every database row.
   */
  override fun processObjectAcls(transaction: DBTransaction, root: PgBaseRoot, tx: Long?, noDbXmin: Boolean, action: (OneAcl) -> Unit) {
    val inc = tx?.let { "\n            where pg_catalog.age(T.xmin) <= pg_catalog.age(pg_catalog.xidin(pg_catalog.int8out(?)))" } ?: ""
    val dbInc = if (noDbXmin) "" else inc
    val query = """select T.oid as object_id,
                T.datacl as acl
         from pg_catalog.pg_database T $dbInc"""
    // listOf(null).filterNotNull() gives an empty array, which matches the query having no
    // placeholder.
    processList(SqlQuery(query, Layouts.listOf(rowLayout(OneAcl::class.java, false))),
      transaction, listOf(if (noDbXmin) null else tx).filterNotNull().toTypedArray(),
      null, null, action)
  }

  /**
   * Reads per-column ACLs for every relation in the schema. attnum > 0 leaves out system columns,
   * whose numbers are negative. tx is not used, so the full list is always returned. Rows are
   * sorted by relation and then position, so each relation's columns reach the callback together
   * and in order.
   */
  override fun processColumnAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (AttrAcl) -> Unit) {
    val query = """select T.oid as object_id,
               A.attnum as attr_position,
               A.attacl as acl
         from pg_catalog.pg_attribute_info A join pg_catalog.pg_class T on T.oid = A.attrelid
         where T.relnamespace = ?::oid
           and A.attnum > 0
         order by object_id, attr_position"""

    // The schema oid is the query's only placeholder, so the parameters hold just that one value.
    processList(SqlQuery(query, Layouts.listOf(rowLayout(AttrAcl::class.java, false))),
      transaction, arrayOf(sc.objectId),
      null, null, action)
  }
}
