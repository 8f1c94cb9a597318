package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.CsvSourceData
import com.intellij.database.dbimport.editor.data.DbQuerySourceData
import com.intellij.database.dbimport.editor.data.DbTableSourceData
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dbimport.editor.data.ScriptedSourceData
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.schemaEditor.DbModelTransactionManager
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbEditorModelListener
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState
import java.io.File
import java.nio.charset.Charset

/**
 * Reads the sources of an import editor: detects the columns of a source when it or its settings change
 * (a file's header, whether its first row is one) and keeps the first rows of each source for the preview.
 */
class DbImportDataPreviewManager(private val controller: DbEditorModelController) {
  /**
   * Filled by updatePreview directly, or by setPreview, which also queues an update of the source.
   */
  private val previews = HashMap<ElementIdentity<*>, PreviewData<List<String>>>()
  private val scheduledDetections = ThrottleSet<ElementIdentity<*>>()
  private val detectionsProcessor = ThrottleSetProcessor(scheduledDetections) { ScheduledDetectionsProcessor(this, this@DbImportDataPreviewManager).run() }
  private val scheduledUpdates = ThrottleSet<ElementIdentity<*>>()
  private val updatesProcessor = ThrottleSetProcessor(scheduledUpdates) { ScheduledUpdatesProcessor(this, this@DbImportDataPreviewManager).run() }

  /** The first rows of a source, as read for its preview. */
  class PreviewData<T>(val rows: List<T>)

  init {
    controller.eventDispatcher.addListener(object : DbEditorModelListener {
      override fun created(model: DbEditorModel<*, *>) = schedule(model)
      override fun modified(model: DbEditorModel<*, *>) = schedule(model)
    })
  }

  private fun schedule(model: DbEditorModel<*, *>) {
    // Detection itself writes the detected column list, so a change to that list must not queue
    // another detection of the same source.
    if (!isSourceKind(model.identity.metaObject.kind) || model.modelInternalKey === DetectedColumnsData.COLUMNS) return
    // The set keeps each identity once, so many edits of one source before the queue runs give a
    // single read.
    scheduledDetections.add(model.identity)
  }

  /** Runs the detections and preview updates queued so far; true when there were none. */
  suspend fun join(): Boolean = detectionsProcessor.join() and updatesProcessor.join()

  fun getPreview(id: ElementIdentity<*>): PreviewData<List<String>>? = previews[id]

  /** Reads the source again: its columns go to the source's column list, its first rows to the preview. */
  fun performDetection(id: ElementIdentity<*>) {
    val source = (controller.owner.find(id) as? WrapperElement<*>)?.delegate ?: return
    // Null for a non-CSV source, a missing file or an empty parse; the columns, header setting and
    // preview then stay as they were.
    val read = read(source) ?: return
    // One transaction, so the header setting, the column list and the preview change together.
    controller.transactionManager.inTransaction("Detecting columns", this) {
      previewUpdatedInTran(this@DbImportDataPreviewManager, id, read.first, read.second, PreviewData(read.third))
    }
  }

  /** Reads the first rows of the source for its preview. */
  fun updatePreview(id: ElementIdentity<*>) {
    val source = (controller.owner.find(id) as? WrapperElement<*>)?.delegate ?: return
    // A failed read returns here and keeps the previous preview.
    previews[id] = PreviewData(read(source)?.third ?: return)
  }

  internal fun setPreview(id: ElementIdentity<*>, data: PreviewData<List<String>>) {
    previews[id] = data
    scheduledUpdates.add(id)
  }

  companion object {
    /** A column as a source shows it: its name and the type its values look like. */
    class SimpleColumn(val name: String, val type: String?)

    /**
     * Caps both the preview rows and the rows a column's type is guessed from.
     */
    private const val PREVIEW_ROWS = 100

    fun isSourceKind(kind: ObjectKind): Boolean =
      kind == CsvSourceData.KIND || kind == DbTableSourceData.KIND || kind == DbQuerySourceData.KIND || kind == ScriptedSourceData.KIND

    fun isTargetKind(kind: ObjectKind): Boolean = kind == ObjectKind.TABLE || kind == DbTableSourceData.KIND

    /**
     * Whether the first row of a file is its header, the columns and the first data rows; null for a source that is
     * no file or a file that cannot be read. The first row is taken for a header when it has a text value where
     * the rows below have numbers only; with no such column it is not known (null).
     */
    private fun read(source: Any): Triple<Boolean?, List<SimpleColumn>, List<List<String>>>? {
      if (source !is CsvSourceData) return null
      val file = File(source.path)
      if (!file.isFile) return null
      // Charset.forName throws on an unknown or malformed charset name.
      val records = source.format.parse(file.readText(Charset.forName(source.charset)))
        .map { r -> (if (source.firstColumnIsHeader) r.drop(1) else r).map { if (source.trimWhitespaces) it.trim() else it } }
      if (records.isEmpty()) return null
      val data = if (source.firstRowIsHeader) records.drop(1) else records
      // The widest record sets the column count; shorter rows have no value in the missing
      // columns.
      val width = records.maxOf { it.size }
      val names = HashSet<String>()
      val columns = (0 until width).map { i ->
        val header = if (source.firstRowIsHeader) records[0].getOrNull(i)?.takeIf { it.isNotBlank() } else null
        var name = header ?: "column_${i + 1}"
        // A blank header falls back to column_N, and repeats get a suffix: headers "id", "id", ""
        // give id, id_2, column_3.
        if (!names.add(name)) name = generateSequence(2) { it + 1 }.map { "${name}_$it" }.first { names.add(it) }
        // Cells a row lacks are skipped, not counted as empty.
        SimpleColumn(name, typeOf(data.take(PREVIEW_ROWS).mapNotNull { it.getOrNull(i) }))
      }
      val numericBelow = (0 until width).any { i -> columns[i].type != "varchar" && records[0].getOrNull(i)?.let { typeOf(listOf(it)) } == "varchar" }
      // Detection gives only true or unknown, so the header setting is set to true or left alone,
      // never turned off.
      val detectedHeader = if (numericBelow) true else null
      return Triple(detectedHeader, columns, data.take(PREVIEW_ROWS))
    }

    /** "integer" or "numeric" when all non-empty values are such numbers, else "varchar". */
    private fun typeOf(values: List<String>): String {
      val present = values.filter { it.isNotEmpty() }
      return when {
        present.isEmpty() -> "varchar"
        // "99999999999999999999" overflows Long and so counts as numeric; ["1", "-2", ""] gives
        // integer, ["1", "2.5"] numeric.
        present.all { it.toLongOrNull() != null } -> "integer"
        present.all { it.toBigDecimalOrNull() != null } -> "numeric"
        else -> "varchar"
      }
    }
  }
}

/**
 * Gives the source the detected columns (ids by name) and keeps its preview; a detected header is noted in the
 * source's first-row-is-header setting.
 */
fun DbModelTransactionManager.DbModelTransaction.previewUpdatedInTran(manager: DbImportDataPreviewManager, id: ElementIdentity<*>,
                                                                      detectedFRIH: Boolean?,
                                                                      columns: List<DbImportDataPreviewManager.Companion.SimpleColumn>,
                                                                      data: DbImportDataPreviewManager.PreviewData<*>) {
  // Null leaves the user's setting untouched.
  if (detectedFRIH != null) {
    (controller.resolveModel(DbModelIdentity(id, CsvSourceData.FIRST_ROW_IS_HEADER))?.state as? DbSingleValueModelState)?.value = detectedFRIH
  }
  @Suppress("UNCHECKED_CAST")
  val state = controller.resolveModel(DbModelIdentity(id, DetectedColumnsData.COLUMNS))?.state as? DbCollectionModelState<DetectedColumnsData.Column>
  // Column ids come from the names, which read makes unique; without a column model only the
  // preview is kept.
  state?.setCollection(controller, columns.map { DetectedColumnsData.Column(DetectedColumnsData.ColId(it.name), it.name, it.type) })
  @Suppress("UNCHECKED_CAST")
  manager.setPreview(id, data as DbImportDataPreviewManager.PreviewData<List<String>>)
}
