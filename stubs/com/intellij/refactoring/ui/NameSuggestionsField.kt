// Stand-in for the platform's name field of refactorings: an editable combo box of suggested names; listeners are told each
// change of the entered name.
package com.intellij.refactoring.ui

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JComboBox
import javax.swing.JPanel
import javax.swing.JTextField

class NameSuggestionsField(suggestions: Array<String>, val project: Project, val fileType: FileType) : JPanel(BorderLayout()) {
  fun interface DataChanged {
    fun dataChanged()
  }

  private val comboBox = JComboBox(suggestions).apply { isEditable = true }
  private val listeners = mutableListOf<DataChanged>()
  private val editorField: JTextField get() = comboBox.editor.editorComponent as JTextField

  init {
    add(comboBox, BorderLayout.CENTER)
    editorField.document.addDocumentListener(object : javax.swing.event.DocumentListener {
      override fun insertUpdate(e: javax.swing.event.DocumentEvent) = fire()
      override fun removeUpdate(e: javax.swing.event.DocumentEvent) = fire()
      override fun changedUpdate(e: javax.swing.event.DocumentEvent) = fire()
    })
    comboBox.addActionListener { fire() }
  }

  private fun fire() = listeners.forEach { it.dataChanged() }

  /** The name typed or chosen, trimmed. */
  val enteredName: String get() = editorField.text.trim()

  fun setEnteredName(name: String) {
    editorField.text = name
  }

  fun addDataChangedListener(listener: DataChanged) {
    listeners += listener
  }
}
