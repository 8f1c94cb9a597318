// Stand-in for the platform's editor text field: a panel showing its document in a text area (not editable while the
// document is read-only); what is typed goes to the document and the field's document listeners. Its editor is the one it
// was made with, else the one createEditor makes; the provider makes one for a language with the customizations applied.
package com.intellij.ui

import com.intellij.lang.Language
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextArea

open class EditorTextField private constructor(
  val document: Document,
  val project: Project?,
  val fileType: FileType?,
  private val givenEditor: EditorImpl?,
) : JPanel(BorderLayout()) {
  constructor(editor: EditorImpl) : this(editor.document, editor.project, null, editor)
  constructor(text: String, project: Project?, fileType: FileType?) :
    this(EditorFactory.getInstance().createDocument(text), project, fileType, null)
  constructor(text: String) : this(text, null, null)

  private val listeners = ArrayList<DocumentListener>()
  private val area: JTextArea = givenEditor?.component as? JTextArea ?: JTextArea(document.text)
  private var oneLine = true
  val editor: EditorEx by lazy { givenEditor ?: createEditor() }

  init {
    add(givenEditor?.scrollPane ?: area, BorderLayout.CENTER)
    area.document.addDocumentListener(object : javax.swing.event.DocumentListener {
      override fun insertUpdate(e: javax.swing.event.DocumentEvent) = typed()
      override fun removeUpdate(e: javax.swing.event.DocumentEvent) = typed()
      override fun changedUpdate(e: javax.swing.event.DocumentEvent) {}
    })
  }

  /** What is typed in the field goes to its document and its listeners. */
  private fun typed() {
    if (area.text == document.text) return
    val old = document.text
    document.setText(area.text)
    val event = DocumentEvent(document, 0, old, document.text)
    listeners.forEach { it.documentChanged(event) }
  }

  val text: String get() = document.text
  val component: JComponent get() = this

  /**
   * The flag is ignored and the editor always made, where the platform may give null.
   */
  fun getEditor(initializeIfNecessary: Boolean): Editor = editor

  fun setText(text: CharSequence?) {
    check(document.isWritable) { "The document is read-only" }
    val old = document.text
    document.setText(text ?: "")
    if (area.text != document.text) area.text = document.text
    val event = DocumentEvent(document, 0, old, document.text)
    listeners.forEach { it.documentChanged(event) }
  }

  /**
   * Only stored: the text area still takes several lines, unlike the platform's field.
   */
  fun setOneLineMode(oneLine: Boolean) {
    this.oneLine = oneLine
  }

  fun addDocumentListener(listener: DocumentListener) {
    listeners += listener
  }

  fun selectAll() = area.selectAll()

  /** The editor goes with [parentDisposable]; the stand-in's editor holds nothing to release. */
  fun setDisposedWith(parentDisposable: Disposable) {}

  override fun addNotify() {
    super.addNotify()
    area.isEditable = document.isWritable
  }

  /** The editor of the field's document. */
  protected open fun createEditor(): EditorEx = EditorImpl(document, project)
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
