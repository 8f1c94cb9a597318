// Stand-in for the platform's caret, SelectionModel and EditorFactory: an editor over a text with one caret (Document,
// Editor and CaretModel are in their .java files).
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl

interface Caret {
  val editor: Editor
  val offset: Int
  fun moveToOffset(offset: Int)
}

interface SelectionModel {
  val selectionStart: Int
  val selectionEnd: Int
  fun hasSelection(): Boolean = selectionStart != selectionEnd
  fun setSelection(startOffset: Int, endOffset: Int)
}

abstract class EditorFactory {
  private val multicaster = com.intellij.openapi.editor.event.EditorEventMulticaster()

  /** The listeners of every document's changes. */
  fun getEventMulticaster(): com.intellij.openapi.editor.event.EditorEventMulticaster = multicaster

  abstract fun createEditor(document: Document, project: Project?): Editor
  abstract fun createDocument(text: CharSequence): Document
  abstract fun releaseEditor(editor: Editor)

  companion object {
    private val instance = object : EditorFactory() {
      override fun createEditor(document: Document, project: Project?): Editor = EditorImpl(document, project)
      override fun createDocument(text: CharSequence): Document = DocumentImpl(text)
      // The editor is not disposed here, unlike the platform, which disposes it on release.
      override fun releaseEditor(editor: Editor) {}
    }

    @JvmStatic fun getInstance(): EditorFactory = instance
  }
}
