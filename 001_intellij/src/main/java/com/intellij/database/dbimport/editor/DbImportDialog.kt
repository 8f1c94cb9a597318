/*
 * Builds the import editor's model and shows it in a dialog. An original owner holds a fake root,
 * one data source object and the target model's schemas, tables and columns. The controller edits
 * a copy of that owner, with the cached-data, auto-table, data-preview and DDL-preview managers
 * attached. Each file becomes a CSV source whose mappings point at the data source and a schema.
 * join() drains the managers' queues before init() builds the panel, and imports() turns each
 * mapping that has a table into an ImportInfo paired with a CsvSource reader.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dbimport.ImportInfo
import com.intellij.database.dbimport.ReaderTask
import com.intellij.database.dbimport.csv.CsvSource
import com.intellij.database.dbimport.editor.data.CsvSourceData
import com.intellij.database.dbimport.editor.data.DataSourceData
import com.intellij.database.dbimport.editor.data.FakeRootData
import com.intellij.database.dbimport.editor.data.MappingData
import com.intellij.database.model.ModelHelper
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.schemaEditor.DbObjectEditorFactory
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.schemaEditor.ui.DbCreateObjectAction
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.script.generator.ScriptGenerators
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import java.awt.BorderLayout
import java.awt.GridLayout
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * The import editor in a dialog: the files to import as sources, each with a mapping into a table of the target
 * data source's model (a new table named after the file unless one is picked), and the editors of their settings.
 */
class DbImportDialog(project: Project?, dataSource: RawDataSource, target: BasicModRoot, files: List<String>,
                     val invocationType: InvocationType) : DialogWrapper(project, true) {
  /** How the import was asked for. */
  enum class InvocationType { NO_DIALOG, FILE }

  val controller: DbEditorModelController
  val editorController: DbEditorController
  private val autoTableManager: DbImportAutoTableManager
  private val dataPreviewManager: DbImportDataPreviewManager
  val ddlPreviewManager: DbImportDdlPreviewManager
  /**
   * The fake root has no parent; the data source object and the sources are created under it.
   */
  val rootId: ElementIdentity<WrapperElement<FakeRootData>> = ElementIdentity(FakeRootData.META, null)
  /**
   * One identity per file, in the order of the files; imports() and createCenterPanel() walk the
   * sources in that order.
   */
  val sourceIds: List<ElementIdentity<*>>

  init {
    // The names are joined with ", ": files /a/x.csv and /b/y.csv give the title Import "x.csv,
    // y.csv".
    title = "Import \"${files.joinToString { java.io.File(it).name }}\""
    // Only objects put into this owner exist before editing starts; the controller below works on
    // a copy of it.
    val original = ElementOwner(null)
    original.put(rootId, FakeRootData.META.newElement(null)!!)
    val dsMeta = DataSourceData.META.get(FakeRootData.META)
    val dsId = ElementIdentity(dsMeta, rootId)
    // The wrapper's delegate carries the raw data source, which DataSourceData.getDataSource finds
    // by walking up from any target object.
    original.put(dsId, dsMeta.newElement(null)!!.also { it.delegate.dataSource = dataSource; it.setName(dataSource.name) })
    // a model of databases gives the schemas of its current one
    putTarget(original, target.allDatabases.firstOrNull { it.isCurrent } ?: target, DataSourceData.TARGET_ROOT_META, dsId)
    val builder = DbImportEditorBuilder()
    controller = DbEditorModelController(project, DbObjectEditorFactory(builder), original.copy())
    editorController = DbEditorController(controller)
    DbImportCachedDataManager.install(controller)
    autoTableManager = DbImportAutoTableManager(controller)
    // The data preview manager registers its listener in its constructor, and only created or
    // modified events seen after that queue a detection, so it must exist before sources are
    // added.
    dataPreviewManager = DbImportDataPreviewManager(controller)
    ddlPreviewManager = DbImportDdlPreviewManager(controller)
    val root = builder.addExisting(controller, rootId)
    val schemaIds = controller.owner.identities.filter { it.metaObject.kind == ObjectKind.SCHEMA }
    // Prefers the schema marked current, else the first schema found, else null, in which case
    // mappings get no schema reference.
    val schemaId = schemaIds.firstOrNull { (controller.owner.find(it) as? BasicSchema)?.isCurrent == true } ?: schemaIds.firstOrNull()
    sourceIds = files.map { addCsvSource(root.state, it, dsId, schemaId) }
    // Runs the detections queued while the paths were set, and the work they lead to, before
    // init() has DialogWrapper build the panel from the detected state.
    join()
    init()
  }

  /** Puts the target model's objects (those the editor knows the kind of) under the data source. */
  private fun putTarget(owner: ElementOwner, element: BasicElement, meta: BasicMetaObject<*>, parent: ElementIdentity<*>) {
    @Suppress("UNCHECKED_CAST")
    val id = ElementIdentity(meta as BasicMetaObject<BasicElement>, parent)
    owner.put(id, element)
    for (child in element.children) {
      // A child whose kind has no child meta is left out with its subtree: under TARGET_ROOT_META
      // a schema keeps only tables and a table only columns.
      val childMeta = meta.childMetas.firstOrNull { it.kind == child.kind } ?: continue
      putTarget(owner, child, childMeta, id)
    }
  }

  private fun addCsvSource(root: DbStructureObjectModelState<*>, path: String, dsId: ElementIdentity<*>, schemaId: ElementIdentity<*>?): ElementIdentity<*> {
    // first throws when the root has no CSV source family.
    val family = root.families.first { it.state.metaObject.kind == CsvSourceData.KIND }
    @Suppress("UNCHECKED_CAST")
    val source = DbCreateObjectAction.createImpl(family as DbModelRef<*, DbStructureFamilyModelState<BasicElement>>, controller,
                                                 ModelHelper.DEFAULT, null, emptySet())
    // The new source's children are its mappings; each one points at the data source object and,
    // when one was found, the chosen schema.
    for (mappingId in controller.owner.children(source.identity)) {
      setReference(mappingId, MappingData.DATA_SOURCE_REF, dsId)
      if (schemaId != null) setReference(mappingId, MappingData.SCHEMA_REF, schemaId)
    }
    (controller.resolveModel(DbModelIdentity(source.identity, CsvSourceData.PATH))?.state as? DbTextModelState)?.text = path
    return source.identity
  }

  /**
   * Does nothing when the model cannot be resolved or its state is not a reference state.
   */
  @Suppress("UNCHECKED_CAST")
  private fun setReference(id: ElementIdentity<*>, ref: com.intellij.database.model.meta.BasicMetaId, target: ElementIdentity<*>) {
    (controller.resolveModel(DbModelIdentity(id, ref))?.state as? DbReferenceModelState<BasicElement>)?.targetId = target as ElementIdentity<BasicElement>
  }

  /**
   * Runs what the editor's managers have queued: the detection of the sources' columns, then the target tables, then
   * the scripts of the tables' previews; on the event thread as a modal progress, which lets their work on that thread run.
   */
  fun join() = runWithModalProgressBlocking(ModalTaskOwner.component(contentPanel), title, TaskCancellation.cancellable()) {
    // The infix and runs every join on each pass, and one manager's work can queue more
    // (setPreview queues a preview update), so it loops until a pass finds all queues empty.
    while (!(dataPreviewManager.join() and autoTableManager.join() and ddlPreviewManager.join())) Unit
  }

  /**
   * The imports the editor defines: one per mapping of a source into a table, with the rows of the source, the
   * target's data source, and the script that creates the table when the import makes it (the one its preview shows).
   */
  fun imports(project: Project): List<Pair<ImportInfo, ReaderTask.Source>> = sourceIds.flatMap { sourceId ->
    val data = (controller.owner.find(sourceId) as? WrapperElement<*>)?.delegate as? CsvSourceData ?: return@flatMap emptyList()
    // Skips children that are not mappings, mappings without a table reference, and references to
    // anything that is not a table.
    controller.owner.children(sourceId).mapNotNull { mappingId ->
      val mapping = (controller.owner.find(mappingId) as? WrapperElement<*>)?.delegate as? MappingData ?: return@mapNotNull null
      @Suppress("UNCHECKED_CAST")
      val tableId = DbReferenceModelState.resolveReference<BasicElement>(controller, mappingId, MappingData.TABLE_REF) as ElementIdentity<*>?
                    ?: return@mapNotNull null
      val table = controller.owner.find(tableId) as? BasicLikeTable ?: return@mapNotNull null
      val dataSource = DataSourceData.getDataSource(controller, tableId)
      // A table found in the owner's original existed before editing and is imported into as it
      // is; any other table is created first.
      val exists = controller.owner.original?.find(tableId) != null
      // There is no script for an existing table or when no data source is found above the table;
      // otherwise the DBMS's generator builds one from the same task as the DDL preview.
      val script = if (exists || dataSource == null) emptyList()
      else ScriptGenerators.forDbms(dataSource.dbms).makeScript(project, DbImportDdlPreviewManager.buildTask(dataSource, controller.owner, tableId))
        .statements.map { it.text.toString() }
      // The context gets the data source only when it is a LocalDataSource, and the errors path is
      // passed only when dumpErrors is set.
      val info = ImportInfo(ImportInfo.Context(project, dataSource as? LocalDataSource),
                            if (exists) ImportInfo.Type.EXISTING_TABLE else ImportInfo.Type.NEW_TABLE, table, mapping.columnMappings,
                            script, mapping.disableConstraints, mapping.errorsPath.takeIf { mapping.dumpErrors })
      info to CsvSource(data)
    }
  }

  /** The editors of each source, its mappings and their target tables (with the preview of their script), one titled group each. */
  override fun createCenterPanel(): JComponent {
    val panel = JPanel(GridLayout(0, 1))
    val builder = controller.builder
    // Group order: each source followed by its children, then the tables its mappings point to; S1
    // with M1 and S2 with M2 give S1, M1, S2, M2, T1, T2.
    val ids = sourceIds.flatMap { listOf(it) + controller.owner.children(it) } +
              sourceIds.flatMap { controller.owner.children(it) }.mapNotNull {
                DbReferenceModelState.resolveReference<BasicElement>(controller, it, MappingData.TABLE_REF)
              }
    for (id in ids) {
      val group = JPanel(GridLayout(0, 1))
      @Suppress("UNCHECKED_CAST")
      id as ElementIdentity<BasicElement>
      val element = controller.owner.find(id) ?: continue
      // When the prefix is null it is left out, so the title is the display name alone.
      group.border = BorderFactory.createTitledBorder(listOfNotNull(builder.getDisplayNamePrefix(id), builder.getDisplayName(id, element)).joinToString(" "))
      for (model in controller.getModels(id)) {
        // Models the builder has no editor for add nothing to the group.
        val editor = builder.createObjectEditor(controller.factory, editorController, DbModelRef(model)) ?: continue
        group.add(editor.createComponent())
      }
      ddlPreviewManager.getPreview(id)?.let { group.add(it) }
      panel.add(group)
    }
    return JPanel(BorderLayout()).apply {
      add(JLabel(title), BorderLayout.NORTH)
      add(panel, BorderLayout.CENTER)
    }
  }
}
