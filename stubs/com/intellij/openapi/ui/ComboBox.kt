// Stand-in for the platform's combo box: a Swing combo box that answers its selected item typed.
package com.intellij.openapi.ui

import javax.swing.JComboBox

open class ComboBox<E> : JComboBox<E> {
  constructor(items: Array<E>) : super(items)
  constructor(model: javax.swing.ComboBoxModel<E>) : super(model)

  @Suppress("UNCHECKED_CAST")
  fun getItem(): E? = selectedItem as E?
}
