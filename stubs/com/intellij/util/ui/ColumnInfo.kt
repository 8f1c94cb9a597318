// Stand-in for the platform's table columns: a column's name, the value it shows of a row's item, and how it is drawn and edited.
package com.intellij.util.ui

import javax.swing.table.TableCellEditor
import javax.swing.table.TableCellRenderer

abstract class ColumnInfo<Item, Aspect>(val name: String) {
  abstract fun valueOf(item: Item): Aspect?
  open fun isCellEditable(item: Item): Boolean = false
  open fun getRenderer(item: Item): TableCellRenderer? = null
  open fun getEditor(item: Item): TableCellEditor? = null
  open fun setValue(item: Item, value: Aspect) {}
}

/** An icon of a size that draws nothing. */
class EmptyIcon private constructor(private val size: Int) : javax.swing.Icon {
  override fun paintIcon(c: java.awt.Component?, g: java.awt.Graphics?, x: Int, y: Int) {}
  override fun getIconWidth(): Int = size
  override fun getIconHeight(): Int = size

  /**
   * create squares base's width; the platform's EmptyIcon keeps base's height too.
   */
  companion object {
    @JvmField val ICON_16: javax.swing.Icon = EmptyIcon(16)

    /** A blank icon of [base]'s width. */
    @JvmStatic
    fun create(base: javax.swing.Icon): javax.swing.Icon = EmptyIcon(base.iconWidth)
  }
}
