package com.intellij.sql

import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlIdentifier

/** Maps a column of an INSERT's column list to the values that its VALUES rows hold at the column's place. */
class SqlColumnToValuesMapper private constructor(val target: PsiElement, private val rows: List<PsiElement>, private val index: Int) {
  /** Gives each row's value at the column's place, row by row; a row without one is skipped. */
  fun processValueElements(consumer: (PsiElement) -> Unit) {
    for (row in rows) {
      // A row with fewer values than the column's place has nothing at this index and is skipped.
      row.children.getOrNull(index)?.let(consumer)
    }
  }

  companion object {
    /** The mapper of a column (or its name) in the column list of an INSERT with VALUES; null for any other element. */
    @JvmStatic
    fun getInstance(element: PsiElement): SqlColumnToValuesMapper? {
      // An identifier stands for its reference, and the column is the element that sits directly
      // in the REFERENCE_LIST.
      val column = (if (element is SqlIdentifier) element.parent else element) ?: return null
      val list = column.parent?.takeIf { it.sqlTypeName() == "REFERENCE_LIST" } ?: return null
      val target = list.parent?.takeIf { it.sqlTypeName() == "TABLE_COLUMN_LIST" } ?: return null
      val values = target.parent?.children?.firstOrNull { it.sqlTypeName() == "VALUES_EXPRESSION" } ?: return null
      // Comma-separated rows are grouped under a COMMA_EXPRESSION. Flattening gives one entry per
      // row, and only parenthesized rows are kept.
      val rows = values.children.flatMap { if (it.sqlTypeName() == "COMMA_EXPRESSION") it.children.toList() else listOf(it) }
      // The column's place among the list's children is the place read from each row's children.
      return SqlColumnToValuesMapper(column, rows.filter { it.sqlTypeName() == "PARENTHESIZED_EXPRESSION" }, list.children.indexOf(column))
    }
  }
}
