// Stand-in for the platform's editor: a document with one caret, no view.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.SelectionModel
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase

class EditorImpl(override val document: Document, override val project: Project?) : UserDataHolderBase(), Editor {
  private val editor = this

  /** A text area showing the document as it was when the view was made. */
  override val component: javax.swing.JComponent by lazy { javax.swing.JTextArea(document.text) }
  override val markupModel: com.intellij.openapi.editor.markup.MarkupModel = com.intellij.openapi.editor.markup.MarkupModel()

  override val caretModel: CaretModel = object : CaretModel {
    override var offset: Int = 0
      set(value) { field = value.coerceIn(0, document.textLength) }

    override val currentCaret: Caret = object : Caret {
      override val editor: Editor get() = this@EditorImpl
      override val offset: Int get() = caretModel.offset
      override fun moveToOffset(offset: Int) = caretModel.moveToOffset(offset)
    }
  }

  override val selectionModel: SelectionModel = object : SelectionModel {
    override var selectionStart: Int = 0
    override var selectionEnd: Int = 0

    override fun setSelection(startOffset: Int, endOffset: Int) {
      selectionStart = minOf(startOffset, endOffset)
      selectionEnd = maxOf(startOffset, endOffset)
    }
  }
}
