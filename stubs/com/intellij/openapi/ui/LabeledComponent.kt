// Stand-in for the platform's labeled component: a panel with a label over its component (or at another side).
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

open class LabeledComponent<C : JComponent?>(val component: C, text: String?) : JPanel(BorderLayout()) {
  private val label: JLabel? = text?.let(::JLabel)

  init {
    label?.let { add(it, BorderLayout.NORTH) }
    component?.let { add(it, BorderLayout.CENTER) }
  }

  /** Where the label stands beside the component: a BorderLayout side. */
  var labelLocation: String = BorderLayout.NORTH
    set(value) {
      field = value
      label?.let { remove(it); add(it, value) }
    }

  companion object {
    @JvmStatic
    fun <C : JComponent?> create(component: C, text: String?): LabeledComponent<C> = LabeledComponent(component, text)
  }
}
