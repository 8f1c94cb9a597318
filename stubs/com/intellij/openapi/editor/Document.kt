// Stand-in for the platform's Document, Editor, CaretModel, SelectionModel and EditorFactory: a text with line
// offsets, and an editor over it with one caret.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl

interface Document : UserDataHolder {
  /** The text; setting it is [setText]. */
  var text: String
  val charsSequence: CharSequence get() = text
  val immutableCharSequence: CharSequence get() = text
  val textLength: Int get() = text.length
  val lineCount: Int
  /** Grows with every change of the text. */
  val modificationStamp: Long get() = 0
  fun getLineNumber(offset: Int): Int
  fun getLineStartOffset(line: Int): Int
  fun getLineEndOffset(line: Int): Int
  fun getText(range: TextRange): String = text.substring(range.startOffset, range.endOffset)
  fun insertString(offset: Int, s: CharSequence)
  fun deleteString(startOffset: Int, endOffset: Int)
  fun replaceString(startOffset: Int, endOffset: Int, s: CharSequence)
  fun setText(text: CharSequence)
  /** Whether the text may be changed by the user; a read-only document keeps it. */
  val isWritable: Boolean get() = true
  fun setReadOnly(isReadOnly: Boolean) {}
  /** The listener is told of each change of the text. */
  fun addDocumentListener(listener: com.intellij.openapi.editor.event.DocumentListener) {}
}

interface CaretModel {
  var offset: Int
  fun moveToOffset(offset: Int) { this.offset = offset }
  val currentCaret: Caret
  val primaryCaret: Caret get() = currentCaret
  /** The listener is told of each move of the caret until the disposable is disposed. */
  fun addCaretListener(listener: com.intellij.openapi.editor.event.CaretListener, parentDisposable: com.intellij.openapi.Disposable) {}
  fun removeCaretListener(listener: com.intellij.openapi.editor.event.CaretListener) {}
}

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

interface Editor : UserDataHolder {
  val document: Document
  val caretModel: CaretModel
  val scrollingModel: ScrollingModel get() = ScrollingModel { }
  fun logicalPositionToOffset(position: LogicalPosition): Int = document.getLineStartOffset(position.line) + position.column
  val selectionModel: SelectionModel
  val project: Project?
  val isDisposed: Boolean get() = false
  val colorsScheme: com.intellij.openapi.editor.colors.EditorColorsScheme get() = com.intellij.openapi.editor.colors.EditorColorsManager.getInstance().globalScheme
  val highlighter: com.intellij.openapi.editor.highlighter.EditorHighlighter get() = com.intellij.openapi.editor.highlighter.EditorHighlighter.PLAIN
  /** The editor's view. */
  val component: javax.swing.JComponent
  /** How the editor shows its text. */
  val settings: EditorSettings get() = getUserData(SETTINGS) ?: EditorSettings().also { putUserData(SETTINGS, it) }
  /** The highlighters added to the editor's text. */
  val markupModel: com.intellij.openapi.editor.markup.MarkupModel
  /** The file of the editor's document. */
  val virtualFile: com.intellij.openapi.vfs.VirtualFile? get() = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(document)
  /** The text the editor shows: an editor without a view shows the whole text. */
  fun calculateVisibleRange(): com.intellij.openapi.util.TextRange = com.intellij.openapi.util.TextRange(0, document.textLength)
}

private val SETTINGS = com.intellij.openapi.util.Key.create<EditorSettings>("Editor.settings")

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
      override fun releaseEditor(editor: Editor) {}
    }

    @JvmStatic fun getInstance(): EditorFactory = instance
  }
}
