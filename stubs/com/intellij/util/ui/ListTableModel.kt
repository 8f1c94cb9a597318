// Stand-in for the platform's list table model: the items of a table, one a row.
package com.intellij.util.ui

import javax.swing.table.AbstractTableModel

open class ListTableModel<T> : AbstractTableModel() {
  private val rows = ArrayList<T>()

  val items: List<T> get() = rows

  fun getItem(row: Int): T = rows[row]

  fun addRows(items: Collection<T>) {
    if (items.isEmpty()) return
    val first = rows.size
    rows.addAll(items)
    fireTableRowsInserted(first, rows.size - 1)
  }

  override fun getRowCount(): Int = rows.size
  /**
   * Fixed at one column, not one per ColumnInfo.
   */
  override fun getColumnCount(): Int = 1
  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any? = rows[rowIndex]
}
