// Stand-in for the platform's document events: a change of a document's text, told to the listeners of the editor factory's
// multicaster (every document) after it is made.
package com.intellij.openapi.editor.event

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

class DocumentEvent(private val document: Document, val offset: Int, val oldFragment: CharSequence, val newFragment: CharSequence) {
  fun getDocument(): Document = document
}

interface DocumentListener {
  /**
   * Only changes already made are told here; the platform also calls beforeDocumentChange.
   */
  fun documentChanged(event: DocumentEvent) {}
}

/** The listeners of all documents. */
class EditorEventMulticaster {
  private val listeners = CopyOnWriteArrayList<DocumentListener>()

  fun addDocumentListener(listener: DocumentListener, parentDisposable: Disposable) {
    listeners += listener
    Disposer.register(parentDisposable) { listeners -= listener }
  }

  fun documentChanged(event: DocumentEvent) = listeners.forEach { it.documentChanged(event) }
}
