/*
 * Wraps a Swing ListModel as a function from an index to the element at it.
 */
package com.intellij.database.script.generator.ui

import javax.swing.ListModel

class ListModelElementGetter(
  private val listModel: ListModel<*>
): Function1<Int, Any?> {
  override operator fun invoke(idx: Int): Any? {
    return listModel.getElementAt(idx)
  }
}
