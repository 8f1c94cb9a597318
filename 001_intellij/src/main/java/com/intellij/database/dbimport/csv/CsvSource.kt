package com.intellij.database.dbimport.csv

import com.intellij.database.csv.CsvFormat
import com.intellij.database.dbimport.ImportIndicatorUpdater
import com.intellij.database.dbimport.ReaderTask
import com.intellij.database.dbimport.editor.data.CsvSourceData
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import java.io.File
import java.nio.charset.Charset

/**
 * The records of a CSV (or other delimited text) file, as its import source says to read them: the header row and
 * the row-number column left out, values trimmed when asked; the columns are those the editor detected, in order.
 */
class CsvSource(val file: File,
                val charset: Charset,
                val format: CsvFormat,
                private val firstRowIsHeader: Boolean,
                private val firstColumnIsHeader: Boolean,
                private val trimWhitespaces: Boolean,
                override val columnIds: List<DetectedColumnsData.ColId>) : ReaderTask.Source {
  /**
   * The columns are the editor's detected columns, in their order.
   */
  constructor(data: CsvSourceData) : this(File(data.path), Charset.forName(data.charset), data.format, data.firstRowIsHeader,
                                          data.firstColumnIsHeader, data.trimWhitespaces, data.columns.map { it.id })

  val sizeInBytes: Long get() = file.length()

  override fun rows(updater: ImportIndicatorUpdater): Sequence<List<Any?>> = sequence {
    val start = System.currentTimeMillis()
    // The whole file is read and parsed before the first row is given.
    val records = format.parse(file.readText(charset))
    // All of the file's bytes are counted at once, with the time spent reading and parsing.
    updater.read(sizeInBytes, System.currentTimeMillis() - start)
    // The header row is dropped, and so is each record's first value when the first column is a
    // header, so that a record's values line up with columnIds.
    for (record in if (firstRowIsHeader) records.drop(1) else records) {
      yield((if (firstColumnIsHeader) record.drop(1) else record).map { if (trimWhitespaces) it.trim() else it })
    }
  }
}
