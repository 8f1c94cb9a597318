/*
 * Holds the settings of one delimited text file to import and describes them to the editor as meta
 * properties, so each option becomes a model it can show, change and resolve by id.
 */
package com.intellij.database.dbimport.editor.data

import com.intellij.database.csv.CsvFormat
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaType

/** A CSV (or other delimited text) file to import: its path, charset, format and header options. */
class CsvSourceData : DetectedColumnsData() {
  /**
   * An empty path names no file, so the preview reader finds nothing and detects no columns.
   */
  var path: String = ""
  /**
   * A charset name, resolved with Charset.forName when the file is read.
   */
  var charset: String = Charsets.UTF_8.name()
  var format: CsvFormat = CsvFormat.CSV
  var firstRowIsHeader: Boolean = true
  /**
   * When set, the first value of every record is dropped before columns are counted or typed.
   */
  var firstColumnIsHeader: Boolean = false
  var trimWhitespaces: Boolean = false

  companion object {
    @JvmField val KIND: ObjectKind = ObjectKind.create("csv-source")
    @JvmField val PATH: BasicMetaId = BasicMetaId("path")
    @JvmField val CHARSET: BasicMetaId = BasicMetaId("charset")
    @JvmField val CSV_FORMAT: BasicMetaId = BasicMetaId("csv_format")
    @JvmField val FIRST_ROW_IS_HEADER: BasicMetaId = BasicMetaId("first_row_is_header")
    @JvmField val FIRST_COLUMN_IS_HEADER: BasicMetaId = BasicMetaId("first_column_is_header")
    @JvmField val TRIM_WHITESPACES: BasicMetaId = BasicMetaId("trim_whitespaces")

    /**
     * A source's children are mappings; other code resolves these ids, such as PATH when a file is
     * added and FIRST_ROW_IS_HEADER when a header is detected.
     */
    @JvmField val META: ImportMetaFactory<CsvSourceData> = ImportMetaFactory(KIND, { CsvSourceData() }, { listOf(MappingData.META) }) {
      listOf(property(PATH, BasicMetaType.TEXT, CsvSourceData::path) { d, v -> d.path = v },
             property(CHARSET, BasicMetaType.ANY, CsvSourceData::charset) { d, v -> d.charset = v },
             property(CSV_FORMAT, BasicMetaType.ANY, CsvSourceData::format) { d, v -> d.format = v },
             property(FIRST_ROW_IS_HEADER, BasicMetaType.BOOLEAN, CsvSourceData::firstRowIsHeader) { d, v -> d.firstRowIsHeader = v },
             property(FIRST_COLUMN_IS_HEADER, BasicMetaType.BOOLEAN, CsvSourceData::firstColumnIsHeader) { d, v -> d.firstColumnIsHeader = v },
             property(TRIM_WHITESPACES, BasicMetaType.BOOLEAN, CsvSourceData::trimWhitespaces) { d, v -> d.trimWhitespaces = v },
             property(COLUMNS, BasicMetaType.LIST, CsvSourceData::columns) { d, v -> d.columns = v })
    }
  }
}
