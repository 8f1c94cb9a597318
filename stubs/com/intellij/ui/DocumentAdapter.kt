// Stand-in for the platform's document listener adapter: every change of the text calls textChanged.
package com.intellij.ui

import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

abstract class DocumentAdapter : DocumentListener {
  protected abstract fun textChanged(e: DocumentEvent)

  override fun insertUpdate(e: DocumentEvent) = textChanged(e)
  override fun removeUpdate(e: DocumentEvent) = textChanged(e)
  override fun changedUpdate(e: DocumentEvent) = textChanged(e)
}
