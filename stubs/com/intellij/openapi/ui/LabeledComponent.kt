// Stand-in for the platform's labeled component: a panel with a label over its component.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

open class LabeledComponent<C : JComponent>(val component: C, text: String?) : JPanel(BorderLayout()) {
  init {
    text?.let { add(JLabel(it), BorderLayout.NORTH) }
    add(component, BorderLayout.CENTER)
  }

  companion object {
    @JvmStatic
    fun <C : JComponent> create(component: C, text: String?): LabeledComponent<C> = LabeledComponent(component, text)
  }
}
