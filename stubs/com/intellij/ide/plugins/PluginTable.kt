// Stand-in for the platform's plugin table: plugin descriptors in a table whose columns say what each shows, draws and edits.
package com.intellij.ide.plugins

import com.intellij.ui.SimpleColoredComponent
import com.intellij.util.ui.ColumnInfo
import java.awt.Component
import javax.swing.JTable
import javax.swing.table.AbstractTableModel
import javax.swing.table.TableCellEditor
import javax.swing.table.TableCellRenderer

/** A plugin, by its name. */
interface IdeaPluginDescriptor {
  val name: String
}

abstract class PluginTableModel : AbstractTableModel() {
  @JvmField protected var columns: Array<ColumnInfo<IdeaPluginDescriptor, *>> = emptyArray()
  @JvmField protected val view: MutableList<IdeaPluginDescriptor> = mutableListOf()

  abstract fun updatePluginsList(list: @JvmSuppressWildcards List<IdeaPluginDescriptor>)
  abstract fun getNameColumn(): Int
  abstract fun isPluginDescriptorAccepted(descriptor: IdeaPluginDescriptor): Boolean
  abstract fun isSortable(): Boolean

  fun getColumnInfo(column: Int): ColumnInfo<IdeaPluginDescriptor, *> = columns[column]
  fun getItem(row: Int): IdeaPluginDescriptor = view[row]

  override fun getRowCount(): Int = view.size
  override fun getColumnCount(): Int = columns.size
  override fun getColumnName(column: Int): String = columns[column].name
  override fun getValueAt(rowIndex: Int, columnIndex: Int): Any? = columns[columnIndex].valueOf(view[rowIndex])
  override fun isCellEditable(rowIndex: Int, columnIndex: Int): Boolean = columns[columnIndex].isCellEditable(view[rowIndex])

  @Suppress("UNCHECKED_CAST")
  override fun setValueAt(aValue: Any?, rowIndex: Int, columnIndex: Int) {
    (columns[columnIndex] as ColumnInfo<IdeaPluginDescriptor, Any?>).setValue(view[rowIndex], aValue)
    fireTableCellUpdated(rowIndex, columnIndex)
  }
}

/** The column of a plugin's name. */
open class PluginManagerColumnInfo(private val column: Int, private val model: PluginTableModel) : ColumnInfo<IdeaPluginDescriptor, String>("Name") {
  override fun valueOf(item: IdeaPluginDescriptor): String = item.name

  companion object {
    const val COLUMN_NAME: Int = 0
  }
}

/** Draws a plugin's name. */
open class PluginsTableRenderer(@JvmField protected val myPluginDescriptor: IdeaPluginDescriptor, isAvailable: Boolean) : TableCellRenderer {
  @JvmField protected val myName: SimpleColoredComponent = SimpleColoredComponent()

  override fun getTableCellRendererComponent(table: JTable, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component {
    myName.clear()
    myName.append(myPluginDescriptor.name)
    return myName
  }
}

class PluginTable(private val model: PluginTableModel) : JTable(model) {
  override fun getCellRenderer(row: Int, column: Int): TableCellRenderer =
    model.getColumnInfo(column).getRenderer(model.getItem(row)) ?: super.getCellRenderer(row, column)

  override fun getCellEditor(row: Int, column: Int): TableCellEditor =
    model.getColumnInfo(column).getEditor(model.getItem(row)) ?: super.getCellEditor(row, column)

  fun setColumnWidth(column: Int, width: Int) {
    columnModel.getColumn(column).preferredWidth = width
  }
}
