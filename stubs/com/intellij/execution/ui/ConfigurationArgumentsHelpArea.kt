// Stand-in for the platform's help area of run configurations: a label over a read-only text of arguments to copy.
package com.intellij.execution.ui

import java.awt.BorderLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextArea

class ConfigurationArgumentsHelpArea : JPanel(BorderLayout()) {
  private val label = JLabel()
  private val area = JTextArea(2, 40).apply { isEditable = false; lineWrap = true }

  init {
    add(label, BorderLayout.NORTH)
    add(area, BorderLayout.CENTER)
  }

  val text: String get() = area.text

  fun setLabelText(text: String) {
    label.text = text
  }

  fun updateText(text: String) {
    area.text = text
  }
}
