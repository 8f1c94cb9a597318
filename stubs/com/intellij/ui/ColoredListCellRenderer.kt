// Stand-in for the platform's list cell renderer made of text fragments: a colored component that the subclass fills per cell.
package com.intellij.ui

import java.awt.Component
import javax.swing.JList
import javax.swing.ListCellRenderer

abstract class ColoredListCellRenderer<T> : SimpleColoredComponent(), ListCellRenderer<T> {
  /**
   * Unlike the platform's renderer, sets no selection colours.
   */
  override fun getListCellRendererComponent(list: JList<out T>, value: T?, index: Int, selected: Boolean, hasFocus: Boolean): Component {
    clear()
    customizeCellRenderer(list, value, index, selected, hasFocus)
    return this
  }

  protected abstract fun customizeCellRenderer(list: JList<out T>, value: T?, index: Int, selected: Boolean, hasFocus: Boolean)
}
