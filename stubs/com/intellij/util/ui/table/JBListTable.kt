// Stand-in for the platform's list table: a table whose rows are shown by a renderer and edited by a row editor, both given
// per row by the table's subclass.
package com.intellij.util.ui.table

import com.intellij.openapi.Disposable
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable

/** The value of an edited row, by column. */
fun interface JBTableRow {
  fun getValueAt(column: Int): Any?
}

fun interface JBTableRowRenderer {
  fun getRowRendererComponent(table: JTable, row: Int, selected: Boolean, focused: Boolean): JComponent
}

abstract class JBTableRowEditor : JPanel() {
  abstract fun prepareEditor(table: JTable, row: Int)
  abstract fun getValue(): JBTableRow
  abstract fun getPreferredFocusedComponent(): JComponent
  abstract fun getFocusableComponents(): Array<JComponent>
}

abstract class JBListTable(val table: JTable, val parentDisposable: Disposable) {
  init {
    table.setDefaultRenderer(Any::class.java) { t, _, selected, focused, row, _ -> getRowRenderer(row).getRowRendererComponent(t, row, selected, focused) }
  }

  abstract fun getRowRenderer(row: Int): JBTableRowRenderer

  abstract fun getRowEditor(row: Int): JBTableRowEditor
}
