// Stand-in for the platform's editor: a document with one caret, no view.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.SelectionModel
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase

class EditorImpl(private val document: Document, private val project: Project?) : UserDataHolderBase(), EditorEx {
  private val editor = this

  override fun getDocument(): Document = document
  override fun getProject(): Project? = project

  /** Disposed when the editor is released. */
  val disposable: com.intellij.openapi.Disposable = com.intellij.openapi.util.Disposer.newDisposable("editor")

  /** A text area showing the document as it was when the view was made. */
  private val textArea: javax.swing.JComponent by lazy { javax.swing.JTextArea(document.text) }
  override fun getComponent(): javax.swing.JComponent = textArea
  val scrollPane: javax.swing.JScrollPane by lazy { javax.swing.JScrollPane(textArea) }
  private val settings: com.intellij.openapi.editor.EditorSettings = com.intellij.openapi.editor.EditorSettings()
  override fun getSettings(): com.intellij.openapi.editor.EditorSettings = settings
  private var highlighter: com.intellij.openapi.editor.highlighter.EditorHighlighter =
    com.intellij.openapi.editor.highlighter.EditorHighlighter.PLAIN
  override fun getHighlighter(): com.intellij.openapi.editor.highlighter.EditorHighlighter = highlighter
  override fun setHighlighter(highlighter: com.intellij.openapi.editor.highlighter.EditorHighlighter) { this.highlighter = highlighter }
  private val markupModel: com.intellij.openapi.editor.markup.MarkupModel = com.intellij.openapi.editor.markup.MarkupModel()
  override fun getMarkupModel(): com.intellij.openapi.editor.markup.MarkupModel = markupModel

  private val caretModel: CaretModel = object : CaretModel {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<com.intellij.openapi.editor.event.CaretListener>()
    // In this stub, the offset stays put when the text is edited, so an insertion before the caret
    // leaves it in place and a deletion can leave it past the end until the next move; the
    // platform's caret shifts with the text.
    private var offset: Int = 0

    override fun getOffset(): Int = offset

    /** A move tells the caret listeners the old and the new position. */
    override fun setOffset(value: Int) {
      val old = position(offset)
      offset = value.coerceIn(0, document.textLength)
      if (old != position(offset)) listeners.forEach { it.caretPositionChanged(com.intellij.openapi.editor.event.CaretEvent(currentCaret, old, position(offset))) }
    }

    private fun position(offset: Int) = document.getLineNumber(offset).let { com.intellij.openapi.editor.LogicalPosition(it, offset - document.getLineStartOffset(it)) }

    override fun addCaretListener(listener: com.intellij.openapi.editor.event.CaretListener, parentDisposable: com.intellij.openapi.Disposable) {
      listeners.add(listener)
      com.intellij.openapi.util.Disposer.register(parentDisposable) { listeners.remove(listener) }
    }

    override fun removeCaretListener(listener: com.intellij.openapi.editor.event.CaretListener) { listeners.remove(listener) }

    private val currentCaret: Caret = object : Caret {
      override val editor: Editor get() = this@EditorImpl
      override val offset: Int get() = caretModel.offset
      override fun moveToOffset(offset: Int) = caretModel.moveToOffset(offset)
    }

    override fun getCurrentCaret(): Caret = currentCaret
  }

  override fun getCaretModel(): CaretModel = caretModel

  private val selectionModel: SelectionModel = object : SelectionModel {
    override var selectionStart: Int = 0
    override var selectionEnd: Int = 0

    override fun setSelection(startOffset: Int, endOffset: Int) {
      selectionStart = minOf(startOffset, endOffset)
      selectionEnd = maxOf(startOffset, endOffset)
    }
  }

  override fun getSelectionModel(): SelectionModel = selectionModel
}
