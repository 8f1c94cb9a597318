package com.intellij.database.util.common

/** A plain text table: a header line, then one line a row, each column as wide as its widest cell. */
class TextTable<T>(private val columns: Array<Column<T>>) {
  enum class Align { LEFT, RIGHT }

  class Column<T>(val title: String, val align: Align, val cell: (T) -> String)

  private val rows = mutableListOf<List<String>>()

  /** Adds a row for each item. */
  fun processContent(items: Iterable<T>): TextTable<T> = apply {
    /**
     * Cells are turned into strings when the row is added, so later changes to an item do not
     * show.
     */
    items.forEach { item -> rows += columns.map { it.cell(item) } }
  }

  override fun toString(): String {
    val lines = listOf(columns.map { it.title }) + rows
    // The titles count toward the widths, so a column is never narrower than its header.
    val widths = columns.indices.map { c -> lines.maxOf { it[c].length } }
    // trimEnd drops the trailing pad of a left-aligned last column.
    return lines.joinToString("\n") { line ->
      line.indices.joinToString(" | ") { c ->
        if (columns[c].align == Align.RIGHT) line[c].padStart(widths[c]) else line[c].padEnd(widths[c])
      }.trimEnd()
    }
  }
}
