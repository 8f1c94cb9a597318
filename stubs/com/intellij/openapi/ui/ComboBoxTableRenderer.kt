// Stand-in for the platform's table cell drawn as a combo box: the value's text; editing picks another of [values] from a combo box.
package com.intellij.openapi.ui

import com.intellij.openapi.ui.popup.ListSeparator
import java.awt.Component
import java.util.EventObject
import javax.swing.DefaultListCellRenderer
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JTable
import javax.swing.event.CellEditorListener
import javax.swing.event.ChangeEvent
import javax.swing.table.TableCellEditor
import javax.swing.table.TableCellRenderer

/**
 * Draws a cell as a label with the value's text and edits it with a plain combo box of values, or
 * of just the current value when values is null; each selection in the box stops editing at once.
 */
open class ComboBoxTableRenderer<T>(private val values: Array<T>?) : JLabel(), TableCellRenderer, TableCellEditor {
  private val listeners = mutableListOf<CellEditorListener>()
  private var combo: JComboBox<T>? = null

  protected open fun getTextFor(value: T): String = value.toString()

  protected open fun customizeComponent(value: T, table: JTable, isSelected: Boolean) {
    text = getTextFor(value)
    foreground = if (isSelected) table.selectionForeground else table.foreground
  }

  /** The separator over [value] in the combo box's list, if any. */
  protected open fun getSeparatorAbove(value: T): ListSeparator? = null

  @Suppress("UNCHECKED_CAST")
  override fun getTableCellRendererComponent(table: JTable, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component {
    if (value != null) customizeComponent(value as T, table, isSelected)
    return this
  }

  @Suppress("UNCHECKED_CAST")
  override fun getTableCellEditorComponent(table: JTable, value: Any?, isSelected: Boolean, row: Int, column: Int): Component {
    if (value != null) customizeComponent(value as T, table, true)
    val box = JComboBox(values ?: (listOfNotNull(value) as List<Any>).toTypedArray() as Array<T>)
    box.selectedItem = value
    box.renderer = object : DefaultListCellRenderer() {
      // getSeparatorAbove is never asked here, so the list shows no separators, unlike the
      // platform's popup.
      override fun getListCellRendererComponent(list: JList<*>?, item: Any?, index: Int, selected: Boolean, focus: Boolean): Component =
        super.getListCellRendererComponent(list, (item as T?)?.let(::getTextFor), index, selected, focus)
    }
    box.addActionListener { stopCellEditing() }
    combo = box
    return box
  }

  override fun getCellEditorValue(): Any? = combo?.selectedItem

  override fun isCellEditable(anEvent: EventObject?): Boolean = true

  override fun shouldSelectCell(anEvent: EventObject?): Boolean = true

  override fun stopCellEditing(): Boolean {
    listeners.toList().forEach { it.editingStopped(ChangeEvent(this)) }
    return true
  }

  override fun cancelCellEditing() {
    listeners.toList().forEach { it.editingCanceled(ChangeEvent(this)) }
  }

  override fun addCellEditorListener(l: CellEditorListener) {
    listeners += l
  }

  override fun removeCellEditorListener(l: CellEditorListener) {
    listeners -= l
  }
}
