// Stand-in for the platform's combo-box model over a list; its selection may be a value that is not in the list.
package com.intellij.ui

import javax.swing.ComboBoxModel

open class CollectionComboBoxModel<T>(items: List<T> = emptyList()) : CollectionListModel<T>(items), ComboBoxModel<T> {
  private var mySelection: Any? = null

  @Suppress("UNCHECKED_CAST")
  val selected: T? get() = mySelection as T?

  override fun getSelectedItem(): Any? = mySelection
  override fun setSelectedItem(anItem: Any?) {
    mySelection = anItem
    fireContentsChanged(this, -1, -1)
  }

  fun replaceAll(elements: List<T>) {
    removeAll()
    elements.forEach(::add)
  }
}
