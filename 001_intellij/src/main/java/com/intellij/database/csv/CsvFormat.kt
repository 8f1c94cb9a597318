package com.intellij.database.csv

/** How the records of one kind (data or header) are written: the separators and the quote. */
data class CsvRecordFormat(val valueSeparator: String, val recordSeparator: String, val quote: Char = '"')

/**
 * A delimited text format: how its data records and its header record (null for none) are written, and whether
 * the first column holds row numbers.
 */
data class CsvFormat(val name: String, val dataRecord: CsvRecordFormat, val headerRecord: CsvRecordFormat?, val rowNumbers: Boolean) {
  /**
   * The records of [text], each a list of values. A quoted value may hold separators and doubled quotes; a
   * "\n" record separator also ends a record at "\r\n". Empty records are skipped.
   */
  fun parse(text: String): List<List<String>> {
    val sep = dataRecord.valueSeparator
    val recSep = dataRecord.recordSeparator
    val q = dataRecord.quote
    val records = ArrayList<List<String>>()
    var values = ArrayList<String>()
    val sb = StringBuilder()
    var quoted = false
    var i = 0
    fun endRecord() {
      values.add(sb.toString())
      sb.setLength(0)
      // A record of one empty value is an empty line and is skipped, while "a," and "," are kept.
      if (values.size > 1 || values[0].isNotEmpty()) records.add(values)
      values = ArrayList()
    }
    while (i < text.length) {
      val c = text[i]
      when {
        // Inside quotes a doubled quote is one literal quote, e.g. "a""b" gives a"b.
        quoted && c == q && i + 1 < text.length && text[i + 1] == q -> { sb.append(q); i++ }
        // A quote opens or closes quoting anywhere in a value and is itself not kept.
        c == q -> quoted = !quoted
        // Skips the rest of a multi-character separator; the loop's i++ adds the last step.
        !quoted && text.startsWith(sep, i) -> { values.add(sb.toString()); sb.setLength(0); i += sep.length - 1 }
        // Checked before the general record separator, so "\r\n" ends a record without leaving a
        // stray "\r".
        !quoted && recSep == "\n" && text.startsWith("\r\n", i) -> { endRecord(); i++ }
        !quoted && text.startsWith(recSep, i) -> { endRecord(); i += recSep.length - 1 }
        else -> sb.append(c)
      }
      i++
    }
    // Text without a final record separator still gives its last record.
    if (sb.isNotEmpty() || values.isNotEmpty()) endRecord()
    return records
  }

  companion object {
    @JvmField val CSV: CsvFormat = CsvFormat("CSV", CsvRecordFormat(",", "\n"), CsvRecordFormat(",", "\n"), false)
    @JvmField val TSV: CsvFormat = CsvFormat("TSV", CsvRecordFormat("\t", "\n"), CsvRecordFormat("\t", "\n"), false)
  }
}
