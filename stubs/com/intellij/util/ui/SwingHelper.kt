// Stand-in for the platform's Swing helpers: a combo box's items replaced, the selection kept where it can be.
package com.intellij.util.ui

import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox

object SwingHelper {
  /** Shows [items]; the item selected before stays selected when it is among them, else [defaultItem]. */
  @JvmStatic
  fun <T> updateItems(comboBox: JComboBox<T>, items: List<T>, defaultItem: T?) {
    @Suppress("UNCHECKED_CAST") val selected = comboBox.selectedItem as T?
    comboBox.model = DefaultComboBoxModel(java.util.Vector(items))
    comboBox.selectedItem = if (selected != null && selected in items) selected else defaultItem
  }
}
