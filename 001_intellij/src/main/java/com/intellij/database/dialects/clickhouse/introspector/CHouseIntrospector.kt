/*
 * Loads a ClickHouse server's structure into the IDE model: the schema list, server-level
 * functions, users and roles, and for each schema its tables, views, materialized views, columns
 * and DDL sources. Each collection follows the same cycle: mark the existing children
 * sync-pending, fill them from query callbacks inside continueOnDbError, then remove the children
 * still pending and sort the rest. The schema retriever routes each table row to a family by its
 * engine. It matches materialized views by name, by UUID or by both, because ClickHouse reports
 * their storage tables under hidden ".inner." or ".inner_id." names. Column types lose their
 * Nullable wrapper, which becomes the notNull flag.
 */
package com.intellij.database.dialects.clickhouse.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospectionFunctions
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.BaseSingleDatabaseIntrospector
import com.intellij.database.dialects.clickhouse.introspector.CHouseIntroQueries.ColumnInfo
import com.intellij.database.dialects.clickhouse.introspector.CHouseIntroQueries.TableInfo
import com.intellij.database.dialects.clickhouse.model.CHouseLikeTable
import com.intellij.database.dialects.clickhouse.model.CHouseMatView
import com.intellij.database.dialects.clickhouse.model.CHouseRoot
import com.intellij.database.dialects.clickhouse.model.CHouseSchema
import com.intellij.database.dialects.clickhouse.model.CHouseTable
import com.intellij.database.dialects.clickhouse.model.CHouseTableColumn
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ElementSearcherNN
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PerObjectVersion
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModNamingFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.properties.ColumnKind
import com.intellij.database.scripting.CompositeText
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.types.DasTypeSystems
import com.intellij.database.util.Version
import com.intellij.sql.psi.SqlCreateStatement
import com.intellij.database.model.byName
import com.intellij.database.model.or
import com.intellij.database.model.orCreateElement
import com.intellij.util.text.nullize

/**
 * Single-database introspector where each schema is introspected in full on every pass, never
 * incrementally.
 */
class CHouseIntrospector(
  context: DBIntrospectionContext,
  modelFactory: ModelFactory)
  : BaseSingleDatabaseIntrospector<CHouseRoot, CHouseSchema>(context, BaseIntrospector.DefaultNature, Dbms.CLICKHOUSE, modelFactory) {

  /**
   * Accepts every server version and switches off the per-element outdated check.
   */
  class Factory : DBIntrospector.Factory {
    /**
     * Per-object-kind version marker that getVersion hands out for each ObjectKind.
     */
    object VERSION : PerObjectVersion()

    override fun isSupported(version: Version) = true
    override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory) = CHouseIntrospector(context, modelFactory)
    override fun getVersion(kind: ObjectKind) = VERSION.get(kind)
    override fun isOutdatedCheckSupported(e: BasicElement?) = false
  }




  /**
   * Reads the schema names within a transaction the caller already holds.
   */
  override fun introspectNamespacesInTran(tran: DBTransaction) {
    val schemaNames = CHouseIntroQueries.retrieveSchemas(tran)
    applySchemas(schemaNames)
  }
  /**
   * Replaces the root's schema list with newSchemas and flags as current the schema whose name
   * equals the first entry.
   */
  private fun applySchemas(newSchemas: List<String>) {
    inModel { root: CHouseRoot ->
      // the first retrieved schema is the current one
      root.schemas.applySchemasNamed(newSchemas) { sc: String ->
        current = sc == newSchemas.first()
      }
    }
  }

  /**
   * Unlike introspectNamespacesInTran, opens its own transaction only for the query and applies
   * the names to the model afterwards.
   */
  override fun retrieveAndApplySchemas() {
    val newSchemas = inTransaction {
      CHouseIntroQueries.retrieveSchemas(it)
    }
    applySchemas(newSchemas)
  }

  /**
   * The whole flag is not consulted; every listed schema gets the same full retrieval.
   */
  override fun introspectSchemasAuto(tran: DBTransaction, schemas: List<CHouseSchema>, whole: Boolean) {
    for (schema in schemas) {
      // tables and columns, sources and rest
      introspectOneSchema(tran, schema)
    }
  }

  /**
   * handleErrors labels any failure with the schema name.
   */
  private fun introspectOneSchema(tran: DBTransaction, schema: CHouseSchema) {
    handleErrors("Introspect schema ${schema.name}") {
      createSchemaRetriever(tran, schema).process()
    }
  }

  /**
   * Server objects load in this order: functions, then users, then roles, each in its own model
   * block.
   */
  override fun introspectTheServerObjects(tran: DBTransaction) {
    retrieveFunctions(tran)
    retrieveUsers(tran)
    retrieveRoles(tran)
  }

  /**
   * Routines not reported again by the query stay sync-pending and are removed after the callback
   * pass.
   */
  private fun retrieveFunctions(tran: DBTransaction) {
    reportRetrieving("server objects", "introspection.retrieve.serverObjects")
    inModel { root: CHouseRoot ->
      root.routines.markChildrenAsSyncPending()
      // The removal and sort below run once this block has returned.
      continueOnDbError {
        CHouseIntroQueries.processFunctions(tran, processFunctionsCallback(root))
      }
      root.routines.removeSyncPendingChildren()
      root.routines.sort()
    }
  }

  /**
   * Same mark, fill, remove and sort cycle as retrieveFunctions, applied to root.users.
   */
  private fun retrieveUsers(tran: DBTransaction) {
    reportRetrieving("server objects", "introspection.retrieve.serverObjects")
    inModel { root: CHouseRoot ->
      root.users.markChildrenAsSyncPending()
      continueOnDbError {
        CHouseIntroQueries.processUsers(tran, processUsersCallback(root))
      }
      root.users.removeSyncPendingChildren()
      root.users.sort()
    }
  }

  /**
   * Same cycle again, applied to root.roles.
   */
  private fun retrieveRoles(tran: DBTransaction) {
    reportRetrieving("server objects", "introspection.retrieve.serverObjects")
    inModel { root: CHouseRoot ->
      root.roles.markChildrenAsSyncPending()
      continueOnDbError {
        CHouseIntroQueries.processRoles(tran, processRolesCallback(root))
      }
      root.roles.removeSyncPendingChildren()
      root.roles.sort()
    }
  }

  /**
   * The database-level retriever below has an empty process, so nothing is read at that level.
   */
  override fun createDatabaseRetriever(transaction: DBTransaction, database: CHouseRoot): BaseDatabaseRetriever<CHouseRoot> = CHouseDatabaseRetriever(transaction)
  override fun createNativeRetriever(transaction: DBTransaction, database: CHouseRoot): BaseNativeRetriever<CHouseRoot> = CHouseNativeRetriever(transaction)
  override fun createSchemaRetriever(transaction: DBTransaction, schema: CHouseSchema) = CHouseSchemaRetriever(transaction, schema)

  private inner class CHouseDatabaseRetriever(transaction: DBTransaction) : BaseDatabaseRetriever<CHouseRoot>(transaction) {
    override fun process() = Unit
  }

  /**
   * Supplies DDL text only for the TABLE, VIEW and MAT_VIEW kinds and leaves result untouched for
   * any other kind. Each element is cast to CHouseLikeTable and gets a one-element array, which
   * may hold null.
   */
  private inner class CHouseNativeRetriever(transaction: DBTransaction) : BaseNativeRetriever<CHouseRoot>(transaction) {
    override fun retrieveNativeDefinitionsFor(kind: ObjectKind, elements: Iterable<BasicElement>, result: MutableMap<BasicElement, Array<String?>>) {
      if (kind == ObjectKind.TABLE || kind == ObjectKind.VIEW || kind == ObjectKind.MAT_VIEW) {
        for (e in elements) {
          result.put(e, arrayOf(CHouseIntroQueries.retrieveTableSource(transaction, e as CHouseLikeTable)))
        }
      }
    }
  }

  /**
   * Runs per-schema retrieval with the schema's transaction; the retrieval methods below are
   * called through the schema callbacks and the sources task.
   */
  inner class CHouseSchemaRetriever(tran: DBTransaction, schema: CHouseSchema) :
    AbstractSchemaRetriever<CHouseSchema>(tran, schema) {
    /**
     * Two model callbacks run first, and the source writing runs last, after the objects it writes
     * to exist.
     */
    override fun process() {
      reportIntrospectingSchema(schema.name, mode)
      prepareParameters()
      inSchema(processSchemaCallback1(this))
      inSchema(processSchemaCallback2(this))
      inSchema { schema: CHouseSchema -> writeSources(writeSourcesTask(this, schema)) }
    }

    /**
     * Forces a full schema pass every time.
     */
    override fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: CHouseSchema) = false

    /**
     * Tables, views and materialized views are all marked up front, so an object that no row
     * updates is dropped at the end.
     */
    internal fun retrieveTables(schema: CHouseSchema) {
      reportRetrieving("tables and views", "introspection.retrieve.tablesViews")
      val tables = schema.tables
      val views = schema.views
      val matViews = schema.matViews
      val familys = arrayOf<ModFamily<*>>(tables, views, matViews)
      for (f in familys) {
        f.markChildrenAsSyncPending()
      }
      continueOnDbError {
        val matViewSearcher = matViewSearcher(schema.matViews)
        val schemaSearcher = searchInSchema<CHouseLikeTable, TableInfo>()
        val namedSearcher = schemaSearcher.byName { it.name }
        val tableSearcher = namedSearcher.inFamily(schema.tables).orCreate { }
        val viewSearcher = namedSearcher.inFamily(schema.views).orCreate { }
        // Chooses the family from the engine: "View" goes to views, "MaterializedView" goes to the
        // materialized-view searcher, and any other engine goes to tables, which are created by
        // name when missing.
        val tableSearcher1 = namedSearcher.chooseNN { tableInfo ->
          when (tableInfo.engine) {
            "View" -> viewSearcher
            "MaterializedView" -> matViewSearcher as ElementSearcherNN<CHouseLikeTable, TableInfo>
            else -> tableSearcher
          }
        }
        CHouseIntroQueries.processTables(transaction, schema, { t ->
          if (!patchMvEngineEntry(t)) {
            val o = tableSearcher1.find(t)
            o.name = t.name
            o.uuid = t.uuid
            o.setTemporary(t.is_temporary)
            o.comment = t.comment
            // Only real tables keep an engine here; views and materialized views created in this
            // branch do not.
            if (o is CHouseTable) {
              o.engine = t.engine
            }
          }
          else {
            val o = matViewSearcher.find(t)
            o.engine = t.engine
          }
        })
      }
      for (f in familys) {
        f.removeSyncPendingChildren()
        f.sort()
      }
    }

    /**
     * Rewrites t in place and returns true for inner storage names. Example: ".inner_id.abc"
     * becomes uuid "abc" with an empty name, and ".inner.sales" becomes name "sales" with an empty
     * uuid. In both cases the original name moves to comment.
     */
    internal fun patchMvEngineEntry(t: TableInfo): Boolean {
      if (t.name.startsWith(".inner_id.")) {
        t.comment = t.name
        t.uuid = t.name.substring(".inner_id.".length)
        t.name = ""
        return true
      }
      if (t.name.startsWith(".inner.")) {
        t.comment = t.name
        t.name = t.name.substring(".inner.".length)
        t.uuid = ""
        return true
      }
      return false
    }

    /**
     * Picks the lookup from the row's keys: an empty uuid means lookup by name, an empty name
     * means lookup by uuid, and both present means uuid first, then name.
     */
    private fun matViewSearcher(views: ModNamingFamily<out CHouseMatView>): ElementSearcherNN<CHouseMatView, TableInfo> {
      val schemaSearcher = searchInSchema<CHouseMatView, TableInfo>()

      val matViewsByName = schemaSearcher.byName { it.name }.inFamily(views)
      val matViewsByUuid = schemaSearcher.byUuid { it.uuid }.inFamily(views)
      val matViewsByNameAndUuid = or(matViewsByUuid, matViewsByName)

      return schemaSearcher.choose { t ->
        if (t.uuid.isEmpty()) {
          matViewsByName
        }
        else {
          if (t.name.isEmpty()) {
            matViewsByUuid
          }
          else {
            matViewsByNameAndUuid
          }
        }
      }.orCreateElement { matViewsByName.create(it) { d -> uuid = d.uuid } }
    }

    /**
     * Positions count on rows arriving grouped by table. Rows t1.a, t1.b, t2.x get positions 1, 2
     * and 1; a different table name resets the count.
     */
    internal fun retrieveColumns(schema: CHouseSchema) {
      reportRetrieving(ObjectKind.COLUMN)
      var pos = 1
      var tableName = ""
      val columnsAction1 = { columns: ModPositioningNamingFamily<*> -> columns.markChildrenAsSyncPending() }
      schema.tables.forEach { columnsAction1(it.columns) }
      schema.views.forEach { columnsAction1(it.columns) }
      schema.matViews.forEach { columnsAction1(it.columns) }
      continueOnDbError {
        CHouseIntroQueries.processColumns(transaction, schema, { c: ColumnInfo ->
          if (c.table == tableName) {
            pos++
          }
          else {
            tableName = c.table
            pos = 1
          }
          // The lookup tries tables, then views, then materialized views. A row whose table is in
          // none of them is skipped, though it still advanced pos.
          val tableReady = schema.tables.get(tableName) ?: schema.views.get(tableName) ?: schema.matViews.get(tableName) ?: return@processColumns
          val column = tableReady.columns.createOrGet(c.name)
          val nullable = "Nullable("
          val lowCard = "LowCardinality("
          // "Nullable(Int32)" becomes "Int32" with notNull false.
          // "LowCardinality(Nullable(String))" drops its 24-character double prefix and its last
          // ")" and is rebuilt as "LowCardinality(String)", also nullable.
          var colNullable = c.type.startsWith(nullable)
          if (colNullable) {
            c.type = c.type.substring(nullable.length, c.type.length - 1)
          }
          else if (c.type.startsWith(lowCard) && c.type.startsWith(nullable, lowCard.length)) {
            colNullable = true
            c.type = lowCard + c.type.substring((nullable.length + lowCard.length), c.type.length - 1)
          }
          column.position = pos.toShort()
          val typeSystem = DasTypeSystems.getTypeSystem(dbms)
          val type = DataTypeFactory.of(c.type)
          column.storedType = typeSystem.createDasType(type)
          column.notNull = !colNullable
          column.comment = c.comment
          if (column is CHouseTableColumn) {
            // An empty default expression is stored as null; the default kind string sets the
            // column kind.
            column.defaultExpression = c.default_expression?.nullize()
            column.columnKind = getColumnKind(c.default_kind)
          }
        })
      }
      val columnsAction2 = { columns: ModPositioningNamingFamily<*> ->
        columns.removeSyncPendingChildren()
        columns.sort()
      }
      schema.tables.forEach { columnsAction2(it.columns) }
      schema.views.forEach { columnsAction2(it.columns) }
      schema.matViews.forEach { columnsAction2(it.columns) }
    }

    /**
     * Matches by substring, testing ALIAS before MATERIALIZED. null, "DEFAULT" or any other text
     * yields NORMAL.
     */
    internal fun getColumnKind(extra: String?): ColumnKind {
      if (extra == null) return ColumnKind.NORMAL;
      if (extra.contains("ALIAS")) return ColumnKind.GENERATED_VIRTUAL;
      if (extra.contains("MATERIALIZED")) return ColumnKind.GENERATED_STORED;
      return ColumnKind.NORMAL;
    }
    /**
     * A database error is reported to errorSink and turned into null, so the loops below move on
     * to the next object.
     */
    private fun retrieveTableSource(table: CHouseLikeTable): String? {
      try {
        return CHouseIntroQueries.retrieveTableSource(transaction, table)
      }
      catch (e: DBException) {
        errorSink.consume(e.message, e)
        return null
      }
    }

    /**
     * Logs a warning with the full text when src holds no CREATE statement.
     */
    private fun getCreate(src: String): SqlCreateStatement? {
      val createStatement = parseStatement<SqlCreateStatement>(src)
      if (createStatement == null) {
        log.warn("No create found in\n" + src)
        return null
      }
      return createStatement
    }

    /**
     * Views keep only their source text; their DDL is not parsed here.
     */
    internal fun retrieveViewSources(schema: CHouseSchema) {
      reportRetrieving("view sources", "introspection.retrieve.view.sources")
      for (view in schema.views) {
        val s = retrieveTableSource(view)
        view.sourceText = s?.let { BaseIntrospectionFunctions.toCompositeText(it, CompositeText.Kind.DECOMPILED_TEXT) }
      }
    }

    /**
     * A missing source also leaves stmt null, so that case is reported as a parse failure too.
     */
    internal fun retrieveMatViewSources(schema: CHouseSchema) {
      reportRetrieving("materialized view sources", "introspection.retrieve.matView.sources")
      for (view in schema.matViews) {
        val src = retrieveTableSource(view)
        view.sourceText = src?.let { BaseIntrospectionFunctions.toCompositeText(it, CompositeText.Kind.DECOMPILED_TEXT) }
        val stmt = src?.let { getCreate(it) }

        if (stmt == null) {
          errorSink.consume("Failed to parse source of ${view.name}", null)
          continue
        }
        // The parsed CREATE statement is handed to the builder to fill the model element from it.
        sqlHelper.builder.build(view, stmt, sqlHelper.builderContext)
      }
    }

    /**
     * Tables whose engine starts with "System" get engineParams cleared, and their DDL is never
     * fetched. A null source is skipped without a report, and a parse failure only logs a warning.
     */
    internal fun retrieveTableSources(schema: CHouseSchema) {
      reportRetrieving(ObjectKind.TABLE)
      for (table in schema.tables) {
        if (table.engine?.startsWith("System") == true) {
          table.engineParams = null
          continue
        }
        var src = retrieveTableSource(table)
        if (src != null) {
          val stmt = getCreate(src)
          if (stmt == null) {
            continue
          }
          sqlHelper.builder.build(table, stmt, sqlHelper.builderContext)
        }
      }
    }
  }
}
