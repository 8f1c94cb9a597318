// Stand-in for the platform's list model over a mutable list, and the one-pixel splitter.
package com.intellij.ui

import java.awt.Component
import javax.swing.AbstractListModel
import javax.swing.JSplitPane

open class CollectionListModel<T>(items: List<T> = emptyList()) : AbstractListModel<T>() {
  private val list = items.toMutableList()
  val items: List<T> get() = list.toList()

  override fun getSize(): Int = list.size
  override fun getElementAt(index: Int): T = list[index]
  fun add(element: T) { list.add(element); fireIntervalAdded(this, list.size - 1, list.size - 1) }
  fun add(index: Int, element: T) { list.add(index, element); fireIntervalAdded(this, index, index) }
  fun remove(index: Int): T = list.removeAt(index).also { fireIntervalRemoved(this, index, index) }
  fun getElementIndex(item: T?): Int = list.indexOf(item)
  fun setElementAt(item: T, index: Int) { list[index] = item; fireContentsChanged(this, index, index) }
  fun removeAll() { val n = list.size; list.clear(); if (n > 0) fireIntervalRemoved(this, 0, n - 1) }
}

/**
 * The proportion only sets the resize weight of a plain JSplitPane here, while the platform's
 * splitter gives the first component that share.
 */
open class OnePixelSplitter(vertical: Boolean, proportion: Float) : JSplitPane(if (vertical) VERTICAL_SPLIT else HORIZONTAL_SPLIT) {
  init { resizeWeight = proportion.toDouble() }
  var firstComponent: Component?
    get() = getLeftComponent()
    set(value) { setLeftComponent(value) }
  var secondComponent: Component?
    get() = getRightComponent()
    set(value) { setRightComponent(value) }
}
