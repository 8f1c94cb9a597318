// Stand-in for the platform's RawCommandLineEditor: a text field whose expanded editor shows one item a line.
package com.intellij.ui

import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * The default parser splits at every space, while the platform's keeps quoted spaces together.
 */
class RawCommandLineEditor(
  private val lineParser: (String) -> List<String> = { it.split(' ') },
  private val lineJoiner: (List<String>) -> String = { it.joinToString(" ") },
) : JPanel(BorderLayout()) {
  val textField = JTextField(30)

  init {
    add(textField, BorderLayout.CENTER)
  }

  var text: String
    get() = textField.text
    set(value) { textField.text = value }
}
