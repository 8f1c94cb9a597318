// Stand-in for the platform's editor text field: a panel showing its document in the editor stand-in's text area (not
// editable while the document is read-only); the provider makes one for a language with the customizations applied.
package com.intellij.ui

import com.intellij.lang.Language
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextArea

open class EditorTextField(private val editor: EditorImpl) : JPanel(BorderLayout()) {
  private val area = editor.component as JTextArea

  init {
    add(editor.scrollPane, BorderLayout.CENTER)
  }

  val document get() = editor.document
  val text: String get() = document.text
  val component: JComponent get() = this

  fun getEditor(initializeIfNecessary: Boolean): Editor = editor

  fun setText(text: String?) {
    check(document.isWritable) { "The document is read-only" }
    document.setText(text.orEmpty())
    area.text = document.text
  }

  /** The editor goes with [parentDisposable]; the stand-in's editor holds nothing to release. */
  fun setDisposedWith(parentDisposable: Disposable) {}

  override fun addNotify() {
    super.addNotify()
    area.isEditable = document.isWritable
  }
}

/** Changes an editor as it is made. */
fun interface EditorCustomization {
  fun customize(editor: EditorEx)
}

/** Shows the editor's text in a monospaced font. */
class MonospaceEditorCustomization : EditorCustomization {
  override fun customize(editor: EditorEx) {
    editor.component.font = Font(Font.MONOSPACED, Font.PLAIN, editor.component.font.size)
  }

  companion object {
    private val INSTANCE = MonospaceEditorCustomization()

    @JvmStatic
    fun getInstance(): EditorCustomization = INSTANCE
  }
}

class EditorTextFieldProvider {
  /** A field over a new document of [language] (there is no highlighting here), customized by [features]. */
  fun getEditorField(language: Language, project: Project, features: Iterable<EditorCustomization>): EditorTextField {
    val editor = EditorImpl(DocumentImpl(""), project)
    features.forEach { it.customize(editor) }
    return EditorTextField(editor)
  }

  companion object {
    private val INSTANCE = EditorTextFieldProvider()

    @JvmStatic
    fun getInstance(): EditorTextFieldProvider = INSTANCE
  }
}
