/*
 * Puts the SQL in a scrollable text area filling the panel; the query property reads and writes
 * that area's live text.
 */
package com.intellij.database.view.ui

import com.intellij.database.model.DasDataSource
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.Font
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea

/** Shows the SQL a change of a data source's objects makes, read-only unless [editable]. */
class SqlPreviewComponent(val project: Project?, val dataSource: DasDataSource, val title: String?, query: String, editable: Boolean) :
  JPanel(BorderLayout()) {
  private val text = JTextArea(query).apply {
    isEditable = editable
    // Keeps the area's current font size and changes only the family to monospaced.
    font = Font(Font.MONOSPACED, Font.PLAIN, font.size)
  }

  init {
    add(JScrollPane(text), BorderLayout.CENTER)
  }

  /**
   * Setting replaces the whole text, and getting returns any edits the user made when editable.
   */
  var query: String
    get() = text.text
    set(value) {
      text.text = value
    }
}
