// Stand-in for the platform's DocumentImpl: a document held in memory.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.util.UserDataHolderBase

class DocumentImpl(text: CharSequence) : UserDataHolderBase(), Document {
  private val buffer = StringBuilder(text)

  override fun getText(): String = buffer.toString()
  override fun getTextLength(): Int = buffer.length
  override fun getLineCount(): Int = buffer.count { it == '\n' } + 1

  override fun getLineNumber(offset: Int): Int {
    var line = 0
    for (i in 0 until minOf(offset, buffer.length)) if (buffer[i] == '\n') line++
    return line
  }

  override fun getLineStartOffset(line: Int): Int {
    var current = 0
    for (i in buffer.indices) {
      if (current == line) return i
      if (buffer[i] == '\n') current++
    }
    if (current == line) return buffer.length
    throw IndexOutOfBoundsException("Wrong line: $line. Available lines count: ${getLineCount()}")
  }

  override fun getLineEndOffset(line: Int): Int {
    val start = getLineStartOffset(line)
    val end = buffer.indexOf("\n", start)
    return if (end < 0) buffer.length else end
  }

  private var modificationStamp: Long = 0
  override fun getModificationStamp(): Long = modificationStamp

  override fun insertString(offset: Int, s: CharSequence) = replaceString(offset, offset, s)
  override fun deleteString(startOffset: Int, endOffset: Int) = replaceString(startOffset, endOffset, "")
  /**
   * In this stub, the text changes even when the document is read-only; the platform's
   * DocumentImpl throws for a change to a read-only document.
   */
  override fun replaceString(startOffset: Int, endOffset: Int, s: CharSequence) {
    val old = buffer.substring(startOffset, endOffset)
    buffer.replace(startOffset, endOffset, s.toString())
    modificationStamp++
    val event = DocumentEvent(this, startOffset, old, s)
    listeners.forEach { it.documentChanged(event) }
    EditorFactory.getInstance().getEventMulticaster().documentChanged(event)
  }

  private val listeners = java.util.concurrent.CopyOnWriteArrayList<com.intellij.openapi.editor.event.DocumentListener>()

  override fun addDocumentListener(listener: com.intellij.openapi.editor.event.DocumentListener) {
    listeners += listener
  }
  override fun setText(text: CharSequence) = replaceString(0, buffer.length, text)

  private var writable: Boolean = true
  override fun isWritable(): Boolean = writable

  override fun setReadOnly(isReadOnly: Boolean) {
    writable = !isReadOnly
  }
}
