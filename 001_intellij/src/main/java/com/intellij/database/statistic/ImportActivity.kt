/*
 * Logs one database import as a statistics activity nested under a DialogActivity, adding a stage
 * with the CSV settings when the source is CSV. started must precede finished: it takes a
 * reference on the dialog activity and starts the child activity. finished logs the stage, reports
 * DBMS, source kind, timings and record counts, and releases that reference. When there is no
 * dialog, the import creates its own DialogActivity and opens and closes it itself.
 */
package com.intellij.database.statistic

import com.intellij.database.Dbms
import com.intellij.database.csv.CsvFormat
import com.intellij.database.dbimport.DatabaseTableSource
import com.intellij.database.dbimport.ImportIndicatorUpdater
import com.intellij.database.dbimport.ImportInfo
import com.intellij.database.dbimport.ObjectsSource
import com.intellij.database.dbimport.ReaderTask
import com.intellij.database.dbimport.csv.CsvSource
import com.intellij.database.dbimport.editor.DbImportDialog
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.LongEventField
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil

internal class ImportActivity(val dialogActivity: DialogActivity, val fakeDialog: Boolean) {
  private lateinit var activity: StructuredIdeActivity

  /**
   * A null dialog yields a fresh DialogActivity with fakeDialog set, so the import still has a
   * parent activity, recorded as NO_DIALOG.
   */
  constructor(dialogActivity: DialogActivity?) : this(dialogActivity ?: DialogActivity(), dialogActivity == null)

  /**
   * For a fake dialog the count reaches 2 here, 1 from started and 1 from ref. finished drops it
   * to 1 with deref and to 0 with closed(true), so the parent finishes after the child.
   */
  fun started(project: Project) {
    if (fakeDialog) {
      dialogActivity.started(project, DbImportDialog.InvocationType.NO_DIALOG)
    }
    dialogActivity.ref()
    // Needs dialogActivity.activity to be set, which happens only in DialogActivity.started.
    activity = IMPORT_ACTIVITY.startedWithParent(project, dialogActivity.activity)
  }

  private fun logSourceSettings(source: ReaderTask.Source) {
    when (source) {
      is CsvSource -> logCsvSettings(source)
    }
  }

  private fun logCsvSettings(source: CsvSource) {
    activity.stageStarted(CSV_IMPORT_EVENT) {
      listOf(
        VALUE_SEPARATOR.with(escapeSeparator(source.format.dataRecord.valueSeparator)),
        RECORD_SEPARATOR.with(escapeSeparator(source.format.dataRecord.recordSeparator)),
        FIRST_COLUMN_IS_HEADER.with(source.format.rowNumbers),
        FIRST_ROW_IS_HEADER.with(RowHeaderState.NO_HEADER.get(source.format)))
    }
  }

  /**
   * Turns control characters into escape text and spaces into a marker so the result can match
   * SEPARATOR_CHECKER; a tab becomes backslash-t and a single space becomes "<space>".
   */
  private fun escapeSeparator(valueSeparator: String): String {
    var escaped = StringUtil.escapeStringCharacters(valueSeparator)
    escaped = escaped.replace(" ", "<space>")
    return escaped
  }

  fun finished(updater: ImportIndicatorUpdater, info: ImportInfo, source: ReaderTask.Source, result: Result) {
    logSourceSettings(source)

    val targetSource = info.context.dataSource
    val csvSource = source as? CsvSource

    // Missing target data falls back to Dbms.UNKNOWN and version "0"; non-CSV sources give a
    // source size of -1.
    activity.finished {
      listOf(
        DBMS.with(targetSource?.dbms ?: Dbms.UNKNOWN),
        EventFields.Version.with(targetSource?.version?.toString() ?: "0"),
        SOURCE_TYPE.with(SourceType.UNKNOWN.get(source)),
        SOURCE_SIZE.with(csvSource?.sizeInBytes ?: -1),
        EXISTING_TABLE.with(info.type.tableExists()),
        RESULT.with(result),
        INSERT_TIME.with(updater.insertingTime),
        READ_TIME.with(updater.readingTime),
        RECORDS.with(updater.lines),
        INVALID_RECORDS.with(updater.failedLines),
        SOURCE_SIZE.with(updater.size().toLong())
      )
    }

    // Releases the reference taken in started; with a real dialog, the parent activity finishes
    // here only if the dialog was already closed.
    dialogActivity.deref()

    if (fakeDialog) {
      dialogActivity.closed(true)
    }
  }

  companion object {
    internal enum class SourceType {
      CSV, DATABASE, CACHE, UNKNOWN;

      /**
       * Can be called on any constant, since the result depends only on the source's class;
       * finished uses UNKNOWN as the receiver.
       */
      fun get(source: ReaderTask.Source) =
        when (source) {
          is CsvSource -> CSV
          is DatabaseTableSource -> DATABASE
          is ObjectsSource -> CACHE
          else -> UNKNOWN
        }
    }

    private enum class RowHeaderState {
      NO_HEADER,
      AS_DATA_ROW,
      SEPARATE;

      /**
       * As with SourceType.get, the receiver is ignored, and logCsvSettings calls it on NO_HEADER.
       * A header record equal to the data record by equals gives AS_DATA_ROW.
       */
      fun get(format: CsvFormat): RowHeaderState {
        val headerRecord = format.headerRecord
        if (headerRecord == null) return NO_HEADER
        if (headerRecord == format.dataRecord) return AS_DATA_ROW

        return SEPARATE
      }
    }

    private val IMPORT_ID: LongEventField = EventFields.Long("import_id")
    internal val DBMS = DatabaseUsagesCollectors.DbmsEventField("dbms")
    internal val RESULT = EventFields.Enum<Result>("result")
    internal val SOURCE_TYPE = EventFields.Enum<SourceType>("source_type")
    internal val SOURCE_SIZE = EventFields.RoundedLong("source_size")
    internal val EXISTING_TABLE = EventFields.Boolean("existing_table")

    internal val READ_TIME = EventFields.Long("read_time_ms")
    internal val INSERT_TIME = EventFields.Long("insert_time_ms")

    internal val RECORDS = EventFields.RoundedLong("records")
    internal val INVALID_RECORDS = EventFields.RoundedLong("invalid_records")

    val IMPORT_ACTIVITY = GROUP.registerIdeActivity("import",
                                                    arrayOf(),
                                                    arrayOf(DBMS,
                                                            EventFields.Version,
                                                            SOURCE_TYPE,
                                                            SOURCE_SIZE,
                                                            EXISTING_TABLE,
                                                            READ_TIME,
                                                            INSERT_TIME,
                                                            RECORDS,
                                                            INVALID_RECORDS,
                                                            RESULT,
                                                            SOURCE_SIZE),
                                                    DialogActivity.IMPORT_DIALOG_ACTIVITY,
                                                    true)

    /**
     * Accepts an escaped newline or tab, a single comma, semicolon or pipe, "<space>", or a double
     * pipe; other separator strings do not match.
     */
    private const val SEPARATOR_CHECKER = "\\\\[nt]|[,;|]|<space>|\\|\\|"
    private val VALUE_SEPARATOR = EventFields.StringValidatedByInlineRegexp("value_separator", SEPARATOR_CHECKER)
    private val RECORD_SEPARATOR = EventFields.StringValidatedByInlineRegexp("record_separator", SEPARATOR_CHECKER)
    private val FIRST_COLUMN_IS_HEADER = EventFields.Boolean("first_column_is_header")
    private val FIRST_ROW_IS_HEADER = EventFields.Enum<RowHeaderState>("first_row_is_header")
    /**
     * Stage fields for the CSV settings that logCsvSettings reports before the import activity
     * finishes.
     */
    private val CSV_IMPORT_EVENT = IMPORT_ACTIVITY.registerStage("csv.import.parameters", arrayOf(
      IMPORT_ID,
      VALUE_SEPARATOR,
      RECORD_SEPARATOR,
      FIRST_ROW_IS_HEADER,
      FIRST_COLUMN_IS_HEADER
    ))
  }
}
