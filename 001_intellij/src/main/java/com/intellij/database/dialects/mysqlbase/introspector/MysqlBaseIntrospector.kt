/*
 * Builds the model of MySQL and MariaDB schemas from the catalog queries. Namespace introspection
 * loads the schema list, then each schema is handled by its own MysqlSchemaRetriever. Its process
 * method runs all the queries first, groups their rows by table, and only then applies them inside
 * the model. Each kind of child follows one sync pattern: mark the existing children pending,
 * renew or create those found in the rows, and remove whatever stays pending, so objects gone from
 * the server leave the model. Rows are matched to existing elements through searchers keyed by
 * name and, for indexes, by columns.
 */
package com.intellij.database.dialects.mysqlbase.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.BaseNativeIntrospector
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseConstraint
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseForeignKey
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseIndex
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseRoutine
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseTrigger
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospectionOptions
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ElementCache
import com.intellij.database.model.ElementSearcherNN
import com.intellij.database.model.ElementSearcherNNImpl
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModArgument
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.byName
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModNamingFamily
import com.intellij.database.model.mysql.MysqlModCheck
import com.intellij.database.model.mysql.MysqlModForeignKey
import com.intellij.database.model.mysql.MysqlModIndex
import com.intellij.database.model.mysql.MysqlModKey
import com.intellij.database.model.mysql.MysqlModRoot
import com.intellij.database.model.mysql.MysqlModRoutine
import com.intellij.database.model.mysql.MysqlModSchema
import com.intellij.database.model.mysql.MysqlModTable
import com.intellij.database.model.mysql.MysqlModTableColumn
import com.intellij.database.model.mysql.MysqlModTrigger
import com.intellij.database.model.mysql.MysqlModView
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.model.properties.MysqlColumnKind
import com.intellij.database.util.Version
import com.intellij.util.text.nullize

/**
 * Reads the schemas of a MySQL or MariaDB server from information_schema: tables, views and their
 * columns, indexes and keys, foreign keys, checks, triggers and routines with their arguments; the
 * source texts of routines, views and triggers when the options ask for sources.
 */
open class MysqlBaseIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory) :
  BaseNativeIntrospector<MysqlModRoot, MysqlModRoot, MysqlModSchema>(context, MysqlNature, dbms, modelFactory) {

  /**
   * Accepts every server version, reports version 1 for every object kind, and declines outdated
   * checks for every element.
   */
  class Factory : DBIntrospector.Factory {
    override fun isSupported(version: Version): Boolean = true

    override fun createIntrospector(context: DBIntrospectionContext, dbms: Dbms, modelFactory: ModelFactory): DBIntrospector =
      MysqlBaseIntrospector(context, dbms, modelFactory)

    override fun getVersion(kind: ObjectKind): Int = 1

    override fun isOutdatedCheckSupported(e: BasicElement?): Boolean = false
  }

  /**
   * Turns off server objects and fragment introspection and lists no fragment kinds.
   */
  private object MysqlNature : BaseIntrospector.Nature {
    override val supportServerObjects: Boolean = false
    override val supportFragmentIntrospection: Boolean = false
    override val supportFragmentKinds: Set<ObjectKind> = emptySet()
  }

  /**
   * One query object is shared by all schema retrievers of this introspector.
   */
  val queries: MysqlBaseIntroQueries = MysqlBaseIntroQueries()

  /**
   * Interns the string in the JVM pool, so equal names share one instance.
   */
  fun dbIntern(s: String): String = s.intern()

  /** Whether a server fault is worked around (reported by MysqlIntrospectorStatsProvider); no workaround is taken here. */
  val circumventDbe5060: Boolean = false

  /**
   * Schema rows are read inside the transaction, then handed to ApplySchemasAction through
   * inModel.
   */
  override fun introspectNamespacesInTran(tran: DBTransaction) {
    reportRetrieving("schemas", "introspection.retrieve.namespaces")
    val schemas = queries.retrieveSchemas(tran)
    inModel(ApplySchemasAction(schemas, this))
  }

  /**
   * Each schema gets its own handleErrors call, labelled with the schema's name.
   */
  override fun introspectSchemasAuto(tran: DBTransaction, schemas: List<MysqlModSchema>, whole: Boolean) {
    for (schema in schemas) {
      handleErrors("Introspect schema ${schema.name}") {
        createSchemaRetriever(tran, schema).process()
      }
    }
  }

  /**
   * The database retriever adds nothing to the abstract base.
   */
  override fun createDatabaseRetriever(transaction: DBTransaction, database: MysqlModRoot): AbstractDatabaseRetriever<MysqlModRoot> =
    object : AbstractDatabaseRetriever<MysqlModRoot>(transaction, database) {}

  override fun createSchemaRetriever(transaction: DBTransaction, schema: MysqlModSchema): MysqlSchemaRetriever =
    MysqlSchemaRetriever(transaction, schema)

  /**
   * Routines, triggers and view sources are kept as properties, settable only inside this class,
   * so they stay readable after process returns; the retriever itself is passed to both source
   * writers.
   */
  inner class MysqlSchemaRetriever(transaction: DBTransaction, schema: MysqlModSchema) : AbstractSchemaRetriever<MysqlModSchema>(transaction, schema) {
    var routines: List<MysqlBaseIntroQueries.Routine> = emptyList()
      private set
    var triggers: List<MysqlBaseIntroQueries.Trigger> = emptyList()
      private set
    var viewSources: List<MysqlBaseIntroQueries.ViewSource> = emptyList()
      private set

    override fun process() {
      reportIntrospectingSchema(schema.name, mode)
      val name = schema.name
      reportRetrieving(ObjectKind.TABLE)
      val tables = queries.retrieveTables(transaction, name)
      reportRetrieving(ObjectKind.COLUMN)
      // Each result is grouped by table once for lookup in the loop below; groupBy keeps the
      // query's order within each group.
      val columns = queries.retrieveColumns(transaction, name).groupBy { it.table_name }
      reportRetrieving(ObjectKind.INDEX)
      val indices = queries.retrieveIndexColumns(transaction, name).groupBy { it.table_name }
      reportRetrieving(ObjectKind.FOREIGN_KEY)
      val foreignKeys = queries.retrieveConstraintColumns(transaction, name).groupBy { it.table_name }
      // MariaDB selects the query variant whose check_constraints has its own table_name column.
      val checks = queries.retrieveConstraints(transaction, name, dbms == Dbms.MARIA).groupBy { it.table_name }
      reportRetrieving(ObjectKind.TRIGGER)
      triggers = queries.retrieveTriggers(transaction, name)
      reportRetrieving(ObjectKind.ROUTINE)
      routines = queries.retrieveRoutines(transaction, name)
      val parameters = queries.retrieveParameters(transaction, name)
      // Any option other than NO_SOURCES loads view definitions here and runs the two source
      // writers at the end; otherwise viewSources stays empty.
      val sources = options.sources != DBIntrospectionOptions.SourceLoading.NO_SOURCES
      if (sources) viewSources = queries.retrieveViewSources(transaction, name)
      // Triggers stay in the flat triggers property and are also grouped per table for
      // applyTriggers.
      val tableTriggers = triggers.groupBy { it.table_name }

      // All model changes happen inside inSchema, after every query above has run.
      inSchema { s ->
        val tableFamily = ModNamingFamily(s, ObjectKind.TABLE) { MysqlModTable(it, s) }
        val viewFamily = ModNamingFamily(s, ObjectKind.VIEW) { MysqlModView(it, s, null) }
        // Every existing table and view is marked pending before the loop; those renewed in the
        // loop survive, and removeSyncPendingChildren drops the rest.
        tableFamily.markChildrenAsSyncPending()
        viewFamily.markChildrenAsSyncPending()
        for (t in tables) {
          // Views get columns only; no indexes, keys, checks or triggers are applied to them.
          if (t.table_type == "VIEW") {
            val view = viewFamily.renew(t.table_name)
            applyColumns(view, columns[t.table_name].orEmpty())
            continue
          }
          // Rows whose table_type is neither VIEW nor BASE TABLE are skipped entirely.
          if (t.table_type != "BASE TABLE") continue
          val table = tableFamily.renew(t.table_name)
          table.engine = t.engine
          table.collation = t.table_collation
          table.comment = t.table_comment.nullize()
          // For example, "row_format=DYNAMIC stats_persistent=0" yields two parsed options; the
          // empty pieces left by repeated spaces are filtered out, and a null value gives an empty
          // list.
          table.createOptions = t.create_options.orEmpty().split(' ').filter { it.isNotEmpty() }.map(ParseCreateOption)
          applyColumns(table, columns[t.table_name].orEmpty())
          applyIndices(table, indices[t.table_name].orEmpty())
          applyForeignKeys(table, foreignKeys[t.table_name].orEmpty())
          applyChecks(table, checks[t.table_name].orEmpty())
          applyTriggers(table, tableTriggers[t.table_name].orEmpty())
        }
        tableFamily.removeSyncPendingChildren()
        viewFamily.removeSyncPendingChildren()
        // Routines are applied within the same inSchema call, from the routines property filled
        // above.
        applyRoutines(s, parameters)
      }
      // Both writers run only after inSchema has finished, WriteSourcesSection first and
      // WriteSourcesSectionSecond second.
      if (sources) {
        WriteSourcesSection(this@MysqlBaseIntrospector, this).invoke(schema)
        WriteSourcesSectionSecond(this@MysqlBaseIntrospector, this).invoke(schema)
      }
    }

    /** Columns are read again as a whole, in their order. */
    private fun applyColumns(table: BasicModElement, columns: List<MysqlBaseIntroQueries.Column>) {
      val family = ModFamily<MysqlModTableColumn>(table, ObjectKind.COLUMN)
      // Unlike other children, columns are not synced by name: every existing one is dropped
      // first, and toList copies the family so dropping does not disturb the iteration.
      family.toList().forEach { it.drop() }
      for (c in columns) {
        val column = MysqlModTableColumn(c.column_name, table, DataTypeFactory.of(c.column_type))
        column.isNotNull = !c.is_nullable
        column.comment = c.column_comment.nullize()
        column.collation = c.collation_name
        // extra is searched case-insensitively, so "auto_increment" in any case sets isAutoInc.
        column.isAutoInc = c.extra.contains("auto_increment", ignoreCase = true)
        // For an extra of "DEFAULT_GENERATED on update CURRENT_TIMESTAMP", onUpdate becomes
        // "CURRENT_TIMESTAMP"; without the phrase it is null.
        column.onUpdate = ON_UPDATE.find(c.extra)?.groupValues?.get(1)
        column.columnKind = when {
          // The stored phrase is tested first; an extra with neither phrase gives a normal column.
          c.extra.contains("STORED GENERATED", ignoreCase = true) -> MysqlColumnKind.GENERATED_STORED
          c.extra.contains("VIRTUAL GENERATED", ignoreCase = true) -> MysqlColumnKind.GENERATED_VIRTUAL
          else -> MysqlColumnKind.NORMAL
        }
        column.defaultExpression = c.column_default
      }
    }

    /** An index keeps its place while its name and columns stay; a unique one is backed by a key of the same name. */
    private fun applyIndices(table: MysqlModTable, rows: List<MysqlBaseIntroQueries.IndexColumn>) {
      val indexFamily = ModFamily<MysqlModIndex>(table, ObjectKind.INDEX)
      // Keys are created on demand by name, and the boolean passed at creation is true only for a
      // key named PRIMARY.
      val keyFamily = ModNamingFamily(table, ObjectKind.KEY) { MysqlModKey(it, table, it == PRIMARY, emptyList()) }
      indexFamily.markChildrenAsSyncPending()
      keyFamily.markChildrenAsSyncPending()
      // Existing indexes are looked up through IndexSearcher, limited to this table's index
      // family.
      val searcher = searchInRoot<MysqlBaseIndex, MysqlBaseIntroQueries.IndexColumn>().prepare(IndexSearcher).inFamily(indexFamily)
      for (row in rows) {
        // A new index is created only when the searcher finds none, using the row's name, columns
        // and uniqueness.
        val index = searcher.find(row) as MysqlModIndex? ?: MysqlModIndex(row.index_name, table, row.column_names, !row.non_unique)
        // Uniqueness is refreshed after renew, so a reused index also picks up a changed value.
        indexFamily.renew(index).isUnique = !row.non_unique
        // Non-unique indexes stop here, so keys of the same name stay pending and are removed
        // below. A unique index such as PRIMARY on (id) renews key PRIMARY with colNames [id] and
        // points it at this index.
        if (row.non_unique) continue
        val key = keyFamily.renew(row.index_name)
        key.colNames = row.column_names
        key.underlyingIndex = index
      }
      indexFamily.removeSyncPendingChildren()
      keyFamily.removeSyncPendingChildren()
    }

    private fun applyForeignKeys(table: MysqlModTable, rows: List<MysqlBaseIntroQueries.ConstraintColumn>) {
      val family = ModFamily<MysqlModForeignKey>(table, ObjectKind.FOREIGN_KEY)
      family.markChildrenAsSyncPending()
      val searcher = searchInRoot<MysqlBaseForeignKey, MysqlBaseIntroQueries.ConstraintColumn>().prepare(ConstraintColumnSearcher).inFamily(family)
      // One key per constraint name; the query's ordinal_position order lines up colNames with
      // refColNames inside each group.
      for (columns in rows.groupBy { it.constraint_name }.values) {
        val first = columns.first()
        // A reference into the table's own schema stores null. From schema shop, a key to
        // shop.orders gives null, while one to audit.log gives audit.
        val refSchema = first.referenced_table_schema?.takeIf { it != schema.name }
        // A new key starts with empty column lists, which are filled below exactly as for a reused
        // one.
        val fk = searcher.find(first) as MysqlModForeignKey? ?: MysqlModForeignKey(first.constraint_name, table, emptyList(), null, first.referenced_table_name, emptyList())
        family.renew(fk)
        fk.colNames = columns.map { it.column_name }
        fk.refSchemaName = refSchema
        fk.refTableName = first.referenced_table_name
        fk.refColNames = columns.map { it.referenced_column_name }
      }
      family.removeSyncPendingChildren()
    }

    private fun applyChecks(table: MysqlModTable, rows: List<MysqlBaseIntroQueries.Constraint>) {
      val family = ModFamily<MysqlModCheck>(table, ObjectKind.CHECK)
      family.markChildrenAsSyncPending()
      val searcher = searchInRoot<MysqlBaseConstraint, MysqlBaseIntroQueries.Constraint>().prepare(ConstraintSearcher).inFamily(family)
      for (row in rows) {
        val check = searcher.find(row) as MysqlModCheck? ?: MysqlModCheck(row.constraint_name, table, row.check_clause)
        // The predicate is overwritten on every pass, so a reused check picks up a changed clause.
        family.renew(check).predicate = row.check_clause
      }
      family.removeSyncPendingChildren()
    }

    private fun applyTriggers(table: MysqlModTable, rows: List<MysqlBaseIntroQueries.Trigger>) {
      val family = ModFamily<MysqlModTrigger>(table, ObjectKind.TRIGGER)
      family.markChildrenAsSyncPending()
      val searcher = searchInRoot<MysqlBaseTrigger, MysqlBaseIntroQueries.Trigger>().prepare(TriggerSearcher).inFamily(family)
      for (row in rows) {
        // Any timing other than BEFORE, in any case, is taken as after-row.
        val turn = if (row.action_timing.equals("BEFORE", ignoreCase = true)) TrigTurn.BEFORE_ROW else TrigTurn.AFTER_ROW
        // The uppercased event name must match a TrigEvent constant, or valueOf throws; "insert"
        // becomes INSERT.
        val events = setOf(TrigEvent.valueOf(row.event_manipulation.uppercase()))
        val trigger = searcher.find(row) as MysqlModTrigger? ?: MysqlModTrigger(row.trigger_name, table, null, turn, events)
        family.renew(trigger)
        // Turn and events are set again after renew, so a reused trigger reflects the current row.
        trigger.turn = turn
        trigger.events = events
      }
      family.removeSyncPendingChildren()
    }

    /** Routines are told apart by name and type; their arguments by position. */
    private fun applyRoutines(s: MysqlModSchema, parameters: List<MysqlBaseIntroQueries.Parameter>) {
      val family = ModFamily<MysqlModRoutine>(s, ObjectKind.ROUTINE)
      family.markChildrenAsSyncPending()
      // Routines match by name and kind within the family, and the searcher's factory creates a
      // MysqlModRoutine when none matches; find's result is then cast to a non-null
      // MysqlModRoutine.
      val routineSearcher: ElementSearcherNN<MysqlBaseRoutine, MysqlBaseIntroQueries.Routine> = ElementSearcherNNImpl(
        searchInRoot<MysqlBaseRoutine, MysqlBaseIntroQueries.Routine>().byName { it.routine_name }
          .and { e, r -> e.routineKind == getType(r.routine_type) }.inFamily(family)) { r -> MysqlModRoutine(r.routine_name, s, getType(r.routine_type)) }
      for (r in routines) {
        val routine = family.renew(routineSearcher.find(r) as MysqlModRoutine)
        // Arguments are marked pending before RoutineUpdater runs, so any that neither it nor the
        // parameter rows below renew are removed at the end.
        routine.arguments.markChildrenAsSyncPending()
        RoutineUpdater(routineSearcher, this@MysqlBaseIntrospector).invoke(r)
        // The return argument, if any, is renewed so the final sweep keeps it; the parameter query
        // leaves position 0 out.
        routine.returnArgument?.let { routine.arguments.renew(it as BasicModArgument) }
      }
      val parameterSearcher = searchInRoot<MysqlBaseRoutine, MysqlBaseIntroQueries.Parameter>().byName { it.specific_name }
        .and { e, p -> e.routineKind == getType(p.routine_type) }.inFamily(family)
      // ElementCache is keyed by the pair (specific_name, routine_type), so FUNCTION f and
      // PROCEDURE f stay apart.
      parameters.forEach(RoutineParameterUpdater(ElementCache(parameterSearcher) { it.specific_name to it.routine_type }))
      // Pending arguments are removed for every routine in the family before pending routines
      // themselves go.
      family.forEach { it.arguments.removeSyncPendingChildren() }
      family.removeSyncPendingChildren()
    }

    // Searches only the schema's direct children by name and kind and gives null when none
    // matches; it never creates a routine.
    fun findRoutine(r: MysqlBaseIntroQueries.Routine): MysqlModRoutine? =
      schema.children.firstOrNull { it is MysqlModRoutine && it.name == r.routine_name && it.routineKind == getType(r.routine_type) } as MysqlModRoutine?
  }

  companion object {
    private const val PRIMARY = "PRIMARY"
    private val ON_UPDATE = Regex("on update (.+)$", RegexOption.IGNORE_CASE)
  }
}

internal object IndexNameMatcher : (MysqlBaseIntroQueries.IndexColumn) -> String {
  override fun invoke(row: MysqlBaseIntroQueries.IndexColumn): String = row.index_name
}

internal object IndexColumnMatcher : (MysqlBaseIndex, MysqlBaseIntroQueries.IndexColumn) -> Boolean {
  /**
   * Matches only when the column lists are equal element by element, order included.
   */
  override fun invoke(index: MysqlBaseIndex, row: MysqlBaseIntroQueries.IndexColumn): Boolean = index.colNames == row.column_names
}

internal object ConstraintNameMatcher : (MysqlBaseIntroQueries.Constraint) -> String {
  override fun invoke(row: MysqlBaseIntroQueries.Constraint): String = row.constraint_name
}

internal object ConstraintColumnNameMatcher : (MysqlBaseIntroQueries.ConstraintColumn) -> String {
  /**
   * All rows of one foreign key share its constraint name, so any of them identifies the key.
   */
  override fun invoke(row: MysqlBaseIntroQueries.ConstraintColumn): String = row.constraint_name
}

internal object TriggerNameMatcher : (MysqlBaseIntroQueries.Trigger) -> String {
  override fun invoke(row: MysqlBaseIntroQueries.Trigger): String = row.trigger_name
}

/** "FUNCTION" or "PROCEDURE", as information_schema names the routine type. */
internal fun getType(routineType: String): DasRoutine.Kind =
  if (routineType.equals("FUNCTION", ignoreCase = true)) DasRoutine.Kind.FUNCTION else DasRoutine.Kind.PROCEDURE

/** The parameter mode of a procedure; the parameters of functions have none and are IN. */
internal fun getDirection(mode: String?): DasArgument.Direction = when (mode?.uppercase()) {
  "OUT" -> DasArgument.Direction.OUT
  "INOUT" -> DasArgument.Direction.INOUT
  else -> DasArgument.Direction.IN
}
