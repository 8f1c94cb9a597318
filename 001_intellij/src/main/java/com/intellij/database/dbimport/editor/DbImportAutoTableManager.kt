/*
 * Keeps an import editor's target tables in step with the source columns of their mappings. Editor
 * model events put mapping identities into a throttle set, and the processor drains it into
 * processScheduledUpdates inside one editor transaction. For each mapping, updateMapping takes one
 * of two paths. For a table in manual mode, it re-matches the mapping to that table's columns. For
 * an automatically defined table, it creates the table when missing, clears its columns, refills
 * them through a modifier chosen by the source's kind, and rebuilds the editor's column nodes. The
 * companion's helpers write both the model table and the delegate's columnMappings.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.Dbms
import com.intellij.database.dbimport.editor.data.CsvSourceData
import com.intellij.database.dbimport.editor.data.DataSourceData
import com.intellij.database.dbimport.editor.data.DbQuerySourceData
import com.intellij.database.dbimport.editor.data.DbTableSourceData
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.dbimport.editor.data.ScriptedSourceData
import com.intellij.database.dbimport.editor.model.state.DbAutoDefinitionState
import com.intellij.database.model.DasObject
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.model.ModelModifier
import com.intellij.database.psi.DbDataSource
import com.intellij.database.schemaEditor.DbModelTransactionManager
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbEditorModelListener
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.applier.DbNameModelApplier
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState
import com.intellij.database.util.Version
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap
import java.io.File

/**
 * Keeps the target tables of an import editor's mappings in step with their sources: a mapping with no table gets
 * a new one in its schema, and a table the import defines (not in manual mode) takes the name and the columns of
 * its source whenever the source's columns change. Updates are queued and run in packs, in a transaction.
 */
class DbImportAutoTableManager(private val controller: DbEditorModelController) {
  private val scheduled = ThrottleSet<ElementIdentity<*>>()
  /**
   * The callback runs with the fetcher as receiver and hands it to a
   * ProcessScheduledUpdatesReference bound to this manager.
   */
  private val processor = ThrottleSetProcessor(scheduled) { ProcessScheduledUpdatesReference(this@DbImportAutoTableManager)(this) }

  /**
   * Registered at construction; only created and modified are overridden here, and both go to
   * schedule.
   */
  init {
    controller.eventDispatcher.addListener(object : DbEditorModelListener {
      override fun created(model: DbEditorModel<*, *>) = schedule(model)
      override fun modified(model: DbEditorModel<*, *>) = schedule(model)
    })
  }

  private fun schedule(model: DbEditorModel<*, *>) {
    val id = model.identity
    val key = model.modelInternalKey
    // Two cases queue work. A change to a mapping element queues that mapping. A change of a
    // source's COLUMNS queues every mapping child of that source; a source with two mappings
    // queues both. Keys are compared by identity.
    if (id.metaObject.kind == MappingData.KIND) {
      // the manager's own result, the column mappings, calls for no other update
      if (key !== MappingData.COLUMN_MAPPINGS) scheduled.add(id)
    }
    else if (key === DetectedColumnsData.COLUMNS) {
      controller.owner.children(id).filter { it.metaObject.kind == MappingData.KIND }.forEach { scheduled.add(it) }
    }
  }

  /** Runs the updates queued so far; true when there were none and none was under way. */
  suspend fun join(): Boolean = processor.join()

  /**
   * One fetch of queued ids is handled in a single transaction named "Updating target tables",
   * with this manager passed along.
   */
  suspend fun processScheduledUpdates(fetcher: ThrottleSetProcessor<ElementIdentity<*>>.ThrottleSetFetcher) {
    controller.transactionManager.inTransaction("Updating target tables", this) {
      ScheduledUpdatesTransaction(fetcher, this@DbImportAutoTableManager)(this)
    }
  }

  /**
   * All ids go as one group: a one-element sequence wrapping them as an Iterable.
   */
  suspend fun processScheduledUpdate(transaction: DbModelTransactionManager.DbModelTransaction, ids: Sequence<ElementIdentity<*>>) =
    updateScheduledObjectsFlat(sequenceOf(ids.asIterable()), transaction)

  fun updateScheduledObjects(ids: Sequence<ElementIdentity<*>>, transaction: DbModelTransactionManager.DbModelTransaction) {
    for (id in ids) {
      // Ids no longer in the owner, or not wrapping MappingData, are skipped without error.
      @Suppress("UNCHECKED_CAST")
      val mapping = controller.owner.find(id) as? WrapperElement<MappingData> ?: continue
      updateMapping(id, mapping)
    }
  }

  /**
   * Returns without change when the mapping has no parent source with detected columns or no
   * TABLE_REF reference state.
   */
  private fun updateMapping(mappingId: ElementIdentity<*>, mapping: WrapperElement<MappingData>) {
    val owner = controller.owner
    val sourceId = controller.matcher.getParent(mappingId) ?: return
    val source = owner.find(sourceId) as? WrapperElement<*> ?: return
    val srcData = source.delegate as? DetectedColumnsData ?: return
    val tableRef = controller.resolveModel(DbModelIdentity(mappingId, MappingData.TABLE_REF))?.state as? DbReferenceModelState<*> ?: return
    var tableId: ElementIdentity<*>? = tableRef.targetId
    // A missing auto-definition state counts as manual, because null != false is true. So only a
    // table whose state says isInManualMode == false is rebuilt; every other referenced table
    // keeps its columns.
    if (tableId != null && DbAutoDefinitionState.resolve(controller, tableId)?.isInManualMode != false) {
      // a table of the user's: its columns stay, the mapping follows them
      val table = owner.find(tableId) as? BasicLikeTable ?: return
      setColumnMappings(mappingId, mapping, mapToTable(table, srcData.columns))
      return
    }
    // With no source columns an automatic table is left untouched, and no table is created for an
    // unset reference.
    if (srcData.columns.isEmpty()) return
    if (tableId == null) {
      tableId = createTable(mappingId) ?: return
      @Suppress("UNCHECKED_CAST")
      (tableRef as DbReferenceModelState<BasicElement>).targetId = tableId as ElementIdentity<BasicElement>
    }
    val table = owner.find(tableId) as? BasicModTable ?: return
    val dataSource = DataSourceData.getDataSource(controller, tableId) ?: return
    // The model root is found by walking up the table's parents; the modifier runs against it.
    val root = generateSequence<BasicElement>(table) { it.parent }.filterIsInstance<BasicModRoot>().firstOrNull() ?: return
    // Old columns are cleared in two places: their editor nodes are removed from the controller,
    // then the model columns are dropped, so the modifier starts from an empty table.
    val columnsBefore = owner.children(tableId).filter { it.metaObject.kind == ObjectKind.COLUMN }
    columnsBefore.forEach { controller.removeObject(it) }
    table.columns.forEach { it.drop() }
    // The modifier follows the source data's type. A query source gets an unknown DBMS and a zero
    // version. A table source needs its resolved table and both DbDataSources. Any other kind
    // throws IllegalStateException.
    @Suppress("UNCHECKED_CAST")
    val modifier: ModelModifier<BasicModRoot> = when (val delegate = source.delegate) {
      is CsvSourceData -> CsvSourceTableModifier(table, source as WrapperElement<CsvSourceData>, dataSource, mapping, owner)
      is ScriptedSourceData -> ScriptedSourceTableModifier(table, source as WrapperElement<ScriptedSourceData>, dataSource, mapping, owner)
      is DbQuerySourceData -> DbQuerySourceTableModifier(table, Dbms.UNKNOWN, Version.ZERO, source as WrapperElement<DbQuerySourceData>, dataSource, mapping, owner)
      is DbTableSourceData -> {
        val srcTableId = DbReferenceModelState.resolveReference<BasicElement>(controller, sourceId, DbTableSourceData.TABLE_REF) ?: return
        val srcTable = owner.find(srcTableId) as? BasicLikeTable ?: return
        DbSourceTableModifier(table, DataSourceData.getDbDataSource(controller, tableId) ?: return, srcTable,
                              DataSourceData.getDbDataSource(controller, srcTableId) ?: return, mapping, owner)
      }
      else -> error("no table from $delegate")
    }
    modifier.perform(root)
    // Must follow perform: the column nodes are rebuilt from the columns the modifier created, and
    // then the delegate's current mapping list is pushed to the editor.
    addColumnNodes(tableId, table)
    setColumnMappings(mappingId, mapping, mapping.delegate.columnMappings)
  }

  /** A new table in the mapping's schema (or the first schema of its data source), defined by the mapping. */
  private fun createTable(mappingId: ElementIdentity<*>): ElementIdentity<*>? {
    // The schema is the mapping's SCHEMA_REF target, else the first schema identity in the owner;
    // if there is neither, the result is null.
    val schemaId = DbReferenceModelState.resolveReference<BasicElement>(controller, mappingId, MappingData.SCHEMA_REF)
                   ?: controller.owner.identities.firstOrNull { it.metaObject.kind == ObjectKind.SCHEMA }
                   ?: return null
    val schemaNode = controller.getStructureNodeModel(schemaId) ?: return null
    // The table is added to the schema node's first TABLE family; with no such family nothing is
    // created.
    val family = schemaNode.state.families.firstOrNull { it.state.metaObject.kind == ObjectKind.TABLE } ?: return null
    val tableId = addNode(family.state, schemaId)
    // The new table starts in automatic mode with this mapping as its only definition source,
    // which makes updateMapping rebuild it.
    DbAutoDefinitionState.resolve(controller, tableId)?.let {
      it.isInManualMode = false
      it.autoDefinitionSources = setOf(mappingId)
    }
    return tableId
  }

  @Suppress("UNCHECKED_CAST")
  private fun addNode(family: com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState<*>, parentId: ElementIdentity<*>): ElementIdentity<*> {
    val f = family as com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState<BasicElement>
    // A new identity under the parent gets a fresh structure node, and the collection is replaced
    // by the old one plus that node.
    val id = controller.matcher.create(parentId, f.metaObject)
    val node = controller.builder.newStructureNode(controller, id)
    f.setCollection(controller, f.collection + DbModelRef(node))
    return id
  }

  /**
   * Replaces the whole column family collection rather than appending: one new identity, owner
   * entry and structure node per column the table now has. Without a structure node or column
   * family nothing changes.
   */
  private fun addColumnNodes(tableId: ElementIdentity<*>, table: BasicModTable) {
    val node = controller.getStructureNodeModel(tableId) ?: return
    val family = node.state.families.firstOrNull { it.state.metaObject.kind == ObjectKind.COLUMN } ?: return
    @Suppress("UNCHECKED_CAST")
    val f = family.state as com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState<BasicElement>
    val refs = table.columns.map { column ->
      val id = controller.matcher.create(tableId, f.metaObject)
      controller.owner.put(id, column)
      DbModelRef<BasicElement, DbStructureObjectModelState<BasicElement>>(controller.builder.newStructureNode(controller, id))
    }
    f.setCollection(controller, refs)
  }

  private fun setColumnMappings(mappingId: ElementIdentity<*>, mapping: WrapperElement<MappingData>, mappings: List<MappingData.ColumnMapping>) {
    // The delegate is written first; the editor state is updated too when it resolves, otherwise
    // only the delegate changes.
    mapping.delegate.columnMappings = mappings
    @Suppress("UNCHECKED_CAST")
    val state = controller.resolveModel(DbModelIdentity(mappingId, MappingData.COLUMN_MAPPINGS))?.state as? DbCollectionModelState<MappingData.ColumnMapping>
    state?.setCollection(controller, mappings)
  }

  companion object {
    /** The source columns mapped to the columns of the same name; the other columns get a mapping with no source. */
    private fun mapToTable(table: BasicLikeTable, columns: List<DetectedColumnsData.Column>): List<MappingData.ColumnMapping> {
      // Result order: each source column that the matcher pairs with a target, in source order,
      // then one mapping per target column left unused.
      val targetColumns = table.children.filterIsInstance<BasicLikeColumn>().toList()
      val result = ArrayList<MappingData.ColumnMapping>()
      val used = HashSet<String>()
      for (column in columns) {
        // A source column with no accepted target is left out of the result.
        val target = targetColumns.firstOrNull(SourceColumnMatcher(column)) ?: continue
        used.add(target.name)
        result.add(MappingData.ColumnMapping(column.id, target.name, null, true))
      }
      targetColumns.filter(UnusedColumnFilter(used)).mapTo(result, NewColumnMapping)
      return result
    }

    /**
     * Gives the table a column for each source column, named as the mapping says or, for a column the mapping does
     * not take yet, after the source column; automatic mappings of columns the source no longer has are dropped.
     */
    fun fillTable(table: BasicModTable, dbms: Dbms, version: Version, source: DetectedColumnsData, dataSource: DasObject,
                  mapping: WrapperElement<MappingData>) {
      // Keyed by source id in source order; a later column with a repeated id replaces the earlier
      // one.
      val srcById = LinkedHashMap<DetectedColumnsData.ColId, DetectedColumnsData.Column>()
      source.columns.forEach { srcById[it.id] = it }
      // Existing mappings stay unless the stale filter drops them. Their target names and source
      // ids then count as taken, so added mappings cover only source columns that no kept mapping
      // uses.
      val kept = mapping.delegate.columnMappings.filterNot(StaleAutoMappingFilter(srcById))
      val occupied = kept.mapTo(HashSet()) { it.tgtName }
      val mapped = kept.mapTo(HashSet()) { it.srcId }
      val added = source.columns.filter { it.id !in mapped }.map(UnusedColumnMapper(occupied))
      val indices = Object2IntOpenHashMap<DetectedColumnsData.ColId>()
      source.columns.forEachIndexed { i, c -> indices.put(c.id, i) }
      // Kept and added mappings are ordered using each source column's position from indices.
      val mappings = (kept + added).sortedBy(InsertOrderedIndexMapper(indices))
      for (m in mappings) {
        val type = srcById[m.srcId]?.type
        // Each construction adds a column to table; a mapping whose source id is not among the
        // current columns gets varchar(255).
        BasicModTableColumn(m.tgtName, table, if (type == null) DataType("varchar", 255) else DataType(type))
      }
      mapping.delegate.columnMappings = mappings
    }

    /** Copies the columns of a table of another data source. */
    fun fillTable(table: BasicModTable, dataSource: DbDataSource, srcTable: BasicLikeTable, srcDs: DbDataSource, mapping: WrapperElement<MappingData>) {
      val columns = srcTable.children.filterIsInstance<BasicLikeColumn>().toList()
      val colIdxByTgt = Object2IntOpenHashMap<String>()
      // Maps each target name to its mapping's position; with repeated names the last position
      // wins.
      mapping.delegate.columnMappings.forEachIndexed { i, m -> colIdxByTgt.put(m.tgtName, i) }
      val kept = mapping.delegate.columnMappings.filterNot(AutoTargetMappingFilter(colIdxByTgt))
      // Every source column is copied by name and type. Its new mapping uses a ColId made from the
      // column name and is appended after the kept ones.
      for (column in columns) BasicModTableColumn(column.name, table, column.dataType)
      mapping.delegate.columnMappings = kept + columns.map { MappingData.ColumnMapping(DetectedColumnsData.ColId(it.name), it.name, null, true) }
    }

    /**
     * Names the table after [defaultName] while the mapping names it automatically, with a number added when its
     * schema has a table of that name; a name taken from a file ([fromFileName]) keeps letters, digits and '_' only.
     */
    fun setTableName(owner: ElementOwner, dataSource: DasObject, table: BasicModTable, mapping: WrapperElement<MappingData>,
                     defaultName: String, fromFileName: Boolean) {
      // A mapping whose autoName is off leaves the name as it is.
      if (!mapping.delegate.autoName) return
      // For example, "order items" gives "order_items"; a file named ".csv" has an empty base name
      // and gives "table".
      val base = if (fromFileName) defaultName.replace(Regex("[^\\p{L}\\p{N}_]"), "_").ifEmpty { "table" } else defaultName
      // Names of sibling tables other than this one; a table with no parent checks against an
      // empty set.
      val taken = table.parent?.children?.filter { it !== table && it is BasicTable }?.map { it.name }?.toSet() ?: emptySet()
      table.setName(DbNameModelApplier.generateUniqueName(base, taken))
    }

    fun getCsvSourceDefaultName(source: WrapperElement<CsvSourceData>): String = File(source.delegate.path).nameWithoutExtension

    fun getScriptedSourceDefaultName(source: WrapperElement<ScriptedSourceData>): String = File(source.delegate.path).nameWithoutExtension

    /**
     * A query source is named after its own name, or "query" when that is empty.
     */
    fun getQuerySourceDefaultName(source: WrapperElement<DbQuerySourceData>): String = source.name.ifEmpty { "query" }

    fun getTableDefaultName(table: BasicLikeTable): String = table.name

    /** Whether a mapping of the editor targets the table, so that it can define it. */
    fun canBeDefinedByMapping(controller: DbEditorModelController, id: ElementIdentity<*>): Boolean =
      controller.owner.identities.any {
        it.metaObject.kind == MappingData.KIND && DbReferenceModelState.resolveReference<BasicElement>(controller, it, MappingData.TABLE_REF) === id
      }
  }
}
