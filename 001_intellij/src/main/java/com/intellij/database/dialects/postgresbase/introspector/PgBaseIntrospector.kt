/*
 * Introspects a PostgreSQL server in two stages. First it reads the databases and the schemas of
 * the connection's database, and on that database its languages. Then it reads each requested
 * schema through its own SchemaRetriever. Every retriever runs all its catalog queries through the
 * shared queries object first, and only then writes the model inside inModel or inSchema blocks.
 * Families are refreshed by marking their children sync-pending, renewing each child the server
 * still has, and removing the rest. checkConnectionApplicable keeps a task on this connection only
 * when it concerns the connection's own database.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.BaseMultiDatabaseIntrospector
import com.intellij.database.introspection.ApplyDatabasesModifier
import com.intellij.database.introspection.ApplySchemasModifier
import com.intellij.database.introspection.LongIdName
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.IntrospectionTask
import com.intellij.database.dialects.postgresbase.model.PgBaseArgument
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.basic.BasicModLikeTable
import com.intellij.database.dialects.postgresbase.model.PgBaseDefType
import com.intellij.database.model.families.ModPositioningFamily
import com.intellij.database.model.postgres.PostgresModDefType
import com.intellij.database.model.postgres.PostgresModLanguage
import com.intellij.database.types.DasType
import com.intellij.database.types.DasUnresolvedTypeReference
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import it.unimi.dsi.fastutil.ints.IntSet
import it.unimi.dsi.fastutil.longs.Long2ObjectMap
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap
import it.unimi.dsi.fastutil.longs.LongOpenHashSet
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.model.postgres.PostgresModDatabase
import com.intellij.database.model.postgres.PostgresModForeignTable
import com.intellij.database.model.postgres.PostgresModArgument
import com.intellij.database.model.postgres.PostgresModMatView
import com.intellij.database.model.postgres.PostgresModRoot
import com.intellij.database.model.postgres.PostgresModRoutine
import com.intellij.database.model.postgres.PostgresModSchema
import com.intellij.database.model.postgres.PostgresModTable
import com.intellij.database.model.postgres.PostgresModView
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.SimpleCompositeText
import com.intellij.database.util.Version

/**
 * Reads the databases, schemas, tables, views and columns of a PostgreSQL server from its catalogs.
 * A connection sees the catalogs of its own database only, so tasks for other databases are deferred.
 */
open class PgBaseIntrospector protected constructor(context: DBIntrospectionContext, nature: Nature, dbms: Dbms, modelFactory: ModelFactory) :
  BaseMultiDatabaseIntrospector<PostgresModRoot, PostgresModDatabase, PostgresModSchema>(context, nature, dbms, modelFactory) {
  constructor(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory) : this(context, PgNature, dbms, modelFactory)

  /**
   * Accepts every server version, reports version 1 for every object kind and never offers an
   * outdated check.
   */
  class Factory : DBIntrospector.Factory {
    override fun isSupported(version: Version): Boolean = true

    override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector =
      PgBaseIntrospector(context, dbms, modelFactory)

    override fun getVersion(kind: ObjectKind): Int = 1

    override fun isOutdatedCheckSupported(e: BasicElement?): Boolean = false
  }

  /**
   * Declares no server objects and no fragment introspection, with an empty set of fragment kinds.
   */
  private object PgNature : BaseIntrospector.Nature {
    override val supportServerObjects: Boolean = false
    override val supportFragmentIntrospection: Boolean = false
    override val supportFragmentKinds: Set<ObjectKind> = emptySet()
  }

  /**
   * Built with no scriptum, so every query here is one of the fixed texts of PgBaseIntroQueries.
   */
  val queries: PgBaseIntroQueries = PgBaseIntroQueries()

  /** A task for another database than the connection's can't be done on this connection. */
  override fun checkConnectionApplicable(task: IntrospectionTask): ConnectionApplicability {
    val applicability = super.checkConnectionApplicable(task)
    val databaseName = task.databaseName
    // A connNone answer, or a task with no database name, an empty name or "@", keeps the
    // superclass's answer unchanged.
    if (applicability == ConnectionApplicability.connNone || databaseName == null || databaseName == "@" || databaseName.isEmpty()) {
      return applicability
    }
    // E.g. a task for database "b" on a connection to "a" becomes connInapplicable.
    return if (databaseName == dbConnectionInfo.databaseName) applicability else ConnectionApplicability.connInapplicable
  }

  /** The databases and the schemas of the connection's database, each the current one first, by their object ids. */
  override fun introspectNamespacesInTran(tran: DBTransaction) {
    reportRetrieving("databases and schemas", "introspection.retrieve.namespaces")
    // Both lists are fetched before inModel, so the model is written only after reading.
    val databases = queries.retrieveDatabases(tran)
    val schemas = queries.retrieveSchemas(tran)
    inModel { root ->
      root.databases.forEach { it.setCurrent(false) }
      ApplyDatabasesModifier(databases).perform(root)
      val database = root.databases.first { it.isCurrent }
      database.schemas.forEach { it.setCurrent(false) }
      ApplySchemasModifier(createDatabaseRetriever(tran, database), schemas.map { LongIdName(it.oid, it.name) }).perform(root)
      // Comments are matched by object id after the schemas are applied. A row whose oid is not
      // found is skipped, and a null comment clears the old one.
      for (row in schemas) database.schemas.getByObjectId(row.oid)?.comment = row.comment
    }
  }

  override fun introspectSchemasAuto(tran: DBTransaction, schemas: List<PostgresModSchema>, whole: Boolean) {
    for (schema in schemas) {
      handleErrors("Introspect schema ${schema.name}") {
        // Each schema runs under handleErrors with its name as the label; the whole flag is not
        // read here.
        createSchemaRetriever(tran, schema).process()
      }
    }
  }

  override fun createDatabaseRetriever(transaction: DBTransaction, database: PostgresModDatabase): BaseDatabaseRetriever =
    DatabaseRetriever(transaction, database)

  open inner class DatabaseRetriever(transaction: DBTransaction, database: PostgresModDatabase) : BaseDatabaseRetriever(transaction, database) {
    /** The languages of the database with their comments; a comment that was dropped leaves. */
    override fun process() {
      reportRetrieving("languages", "introspection.retrieve.namespaces")
      val languages = queries.retrieveLanguages(transaction)
      inModel {
        val family = database.languages
        family.markChildrenAsSyncPending()
        for (l in languages) {
          family.renew(family[l.name] ?: PostgresModLanguage(l.name, database)).objectId = l.oid
        }
        family.removeSyncPendingChildren()
        // The set holds the oids of languages that have a comment now; it is built before the
        // comments are assigned below.
        DroppedDatabaseCommentsRemover(LongOpenHashSet(languages.filter { it.comment != null }.map { it.oid }))(database)
        for (l in languages) {
          if (l.comment != null) family[l.name]!!.comment = l.comment
        }
      }
    }
  }

  override fun createSchemaRetriever(transaction: DBTransaction, schema: PostgresModSchema): SchemaRetriever = SchemaRetriever(transaction, schema)

  inner class SchemaRetriever(transaction: DBTransaction, schema: PostgresModSchema) : AbstractSchemaRetriever<PostgresModSchema>(transaction, schema) {
    /** The tables of the schema are read again as a whole, with their columns. */
    override fun process() {
      reportIntrospectingSchema(schema.name, mode)
      reportRetrieving(ObjectKind.TABLE)
      val tables = queries.retrieveTables(transaction, schema.name)
      reportRetrieving(ObjectKind.COLUMN)
      val columns = queries.retrieveColumns(transaction, schema.name).groupBy { it.tableName }
      reportRetrieving(ObjectKind.ROUTINE)
      val routines = queries.retrieveRoutines(transaction, schema.name)
      reportRetrieving(ObjectKind.OBJECT_TYPE)
      val defTypes = queries.retrieveDefTypes(transaction, schema.name)
      val attributes = queries.retrieveStructAttributes(transaction, schema.name)
      inSchema { s ->
        s.children.filter { it.kind in TABLE_KINDS }.toList().forEach { (it as BasicModElement).drop() }
        for (t in tables) {
          // Kind 'v' makes a view, 'm' a materialized view and 'f' a foreign table; 'r' and 'p'
          // both fall to a plain table.
          val table = when (t.kind) {
            'v' -> PostgresModView(t.name, s, t.source)
            'm' -> PostgresModMatView(t.name, s, t.source)
            'f' -> PostgresModForeignTable(t.name, s)
            else -> PostgresModTable(t.name, s)
          }
          table.objectId = t.oid
          for (c in columns[t.name].orEmpty()) {
            // Each column is placed at its catalog attnum. A table with no column rows keeps no
            // columns through orEmpty.
            val column = table.columns.createOrGetAt(c.position)
            column.name = c.name
            // The type is parsed from format_type text such as "numeric(10,2)".
            column.dataType = PgBaseIntroQueries.parseDataType(c.type)
            column.isNotNull = c.notNull
            column.defaultExpression = c.default
          }
        }
        routineFamily.markChildrenAsSyncPending()
        routines.forEach(RoutineCreator(this, s))
        routineFamily.removeSyncPendingChildren()
        s.defTypes.markChildrenAsSyncPending()
        for (t in defTypes) {
          // Types are looked up by object id, so a renamed type keeps its element and takes the
          // new name. A type with a new oid is created already carrying that oid.
          s.defTypes.renew(s.defTypes.getByObjectId(t.oid) ?: PostgresModDefType(t.name, s).also { it.objectId = t.oid }).name = t.name
        }
        s.defTypes.removeSyncPendingChildren()
      }
      // Attributes and descriptions are loaded in later inSchema steps, after the block above has
      // rebuilt tables, routines and types.
      inSchema(StructAttributesLoader(attributes))
      inSchema(SchemaDescriptionsLoader(true, this, true, this@PgBaseIntrospector))
    }

    /** Runs a query on the objects of the schema. */
    fun <T> performQuery(query: PgBaseIntroQueries.SchemaQuery<T>): List<T> {
      // Every '?' of the text gets the schema's oid. E.g. retrieveSchemaComments has three, so the
      // oid is passed three times.
      val params = arrayOfNulls<Any>(query.sql.count { it == '?' })
      params.fill(schema.objectId)
      return transaction.queryList(query.sql, *params, rowMapper = query.rowMapper)
    }

    /** The ids of the schema's objects that have comments now, each with the columns or attributes commented (0: the object). */
    fun listExistentComments(): Long2ObjectMap<IntSet> {
      val result = Long2ObjectOpenHashMap<IntSet>()
      for (c in performQuery(queries.retrieveSchemaComments)) {
        // E.g. rows (42, r, 0) and (42, r, 2) give 42 → {0, 2}.
        result.computeIfAbsent(c.id) { IntOpenHashSet() }.add(c.sub_id)
      }
      return result
    }

    /** Drops the comments the server no longer has from the schema's objects. */
    fun removeDroppedComments(existentComments: Long2ObjectMap<*>) {
      DroppedSchemaCommentsRemover(this, existentComments)(schema)
    }

    /** Drops the comments of the element, and of its columns or attributes, that are not among the existent ones. */
    fun removeComments(existentComments: Long2ObjectMap<*>, element: BasicModIdentifiedElement) {
      // Expects the IntSet values that listExistentComments builds.
      val subIds = existentComments.get(element.objectId) as IntSet?
      if (subIds == null || !subIds.contains(0)) element.setComment(null)
      // Only tables and views, through their columns, and composite types, through their
      // attributes, have parts; other elements stop after their own comment.
      val parts: ModPositioningFamily<*> = when (element) {
        is BasicModLikeTable -> element.columns
        is PgBaseDefType -> element.attributes
        else -> return
      }
      for (part in parts) {
        // A part keeps its comment when its position is listed. E.g. a table 42 with {0, 2} keeps
        // its own comment and column 2's comment, and column 1's comment is cleared.
        if (subIds == null || !subIds.contains(parts.positionOf(part))) (part as BasicModElement).setComment(null)
      }
    }

    /** The table or view ('r'), routine ('f') or type ('t') of the schema with the object id. */
    fun findObjectById(schema: PgBaseSchema, kind: Char, id: Long): BasicElement? {
      // Any kind character other than 'f' or 't', including 'r', searches the table kinds.
      val kinds = when (kind) {
        'f' -> setOf(ObjectKind.ROUTINE)
        't' -> setOf(ObjectKind.OBJECT_TYPE)
        else -> TABLE_KINDS
      }
      // Scans every element of the matching families and returns the first with the id, or null
      // when none has it.
      return schema.families.filter { it.kind in kinds }.flatten().firstOrNull { (it as BasicIdentifiedElement).objectId == id }
    }

    // Tracks the schema's routines for the sync-pending marks and the object-id lookup in
    // createRoutine.
    private val routineFamily = ModFamily<PostgresModRoutine>(schema, ObjectKind.ROUTINE)

    /** The routine of the row's object id, made anew when the schema has none. */
    fun createRoutine(schema: PgBaseSchema, r: PgBaseIntroQueries.OneRoutine): PgBaseRoutine {
      val kind = if (r.kind == 'p') DasRoutine.Kind.PROCEDURE else DasRoutine.Kind.FUNCTION
      // Matching by oid keeps overloads apart, since they share a name. A new routine is built
      // with only its name and kind.
      val routine = routineFamily.firstOrNull { it.objectId == r.oid } ?: PostgresModRoutine(r.name, schema as PostgresModSchema, kind)
      // Renewed before its fields are set, so removeSyncPendingChildren keeps it.
      routineFamily.renew(routine)
      routine.name = r.name
      routine.objectId = r.oid
      routine.resultsDefinition = r.results
      // A null source clears the source text.
      routine.sourceText = r.source?.let { SimpleCompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
      return routine
    }

    /** The arguments in their order, and the returned value of a function. */
    fun processArgs(r: PgBaseIntroQueries.OneRoutine, arguments: ModPositioningNamingFamily<out PgBaseArgument>, routine: PgBaseRoutine) {
      arguments.markChildrenAsSyncPending()
      // Positions are 1-based, and a missing name becomes null. Every existing argument is marked
      // first, so renewAt refreshes the argument at each position.
      r.arg_types.forEachIndexed { i, type ->
        val argument = arguments.renewAt(i + 1, r.arg_names?.getOrNull(i)) as PostgresModArgument
        argument.dataType = PgBaseIntroQueries.parseDataType(type)
        // Mode 'o' or 't' maps to OUT and 'b' to INOUT. Any other mode, or a null mode list, maps
        // to IN; e.g. a null list makes every argument IN.
        argument.setArgumentDirection(when (r.arg_modes?.getOrNull(i)) {
          "o", "t" -> DasArgument.Direction.OUT
          "b" -> DasArgument.Direction.INOUT
          else -> DasArgument.Direction.IN
        })
      }
      // A procedure gets no returned argument.
      if (r.kind == 'p') return
      val modRoutine = routine as PostgresModRoutine
      // The existing return argument is reused; otherwise one is made with an empty name and the
      // RETURN direction, then typed and renewed.
      val returned = modRoutine.returnArgument as PostgresModArgument?
                     ?: PostgresModArgument("", modRoutine, DataType.UNKNOWN, DasArgument.Direction.RETURN)
      returned.dataType = PgBaseIntroQueries.parseDataType(r.ret_type)
      modRoutine.getArguments().renew(returned)
    }
  }

  companion object {
    private val TABLE_KINDS = setOf(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.FOREIGN_TABLE)
  }
}

/** The type of a composite type's attribute. */
internal fun dasTypeOf(at: PgBaseIntroQueries.OneStructAttribute): DasType = DasUnresolvedTypeReference.of(PgBaseIntroQueries.parseDataType(at.att_type))

/** A default as pg_get_expr gives it, one of the list it joins with commas. */
internal fun normalizeDefaultExpression(expression: String): String = expression.trim()
