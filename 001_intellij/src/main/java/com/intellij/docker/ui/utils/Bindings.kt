package com.intellij.docker.ui.utils

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.util.addDocumentListener
import com.intellij.ui.DocumentAdapter
import javax.swing.event.DocumentEvent
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

/** Shows the property's value and writes each edit of the text back to it, until [parentDisposable] is disposed. */
fun JTextComponent.bindText(property: KMutableProperty0<String>, parentDisposable: Disposable) {
  // Set before the listener is added, so this first write is not written back.
  text = property.get()
  document.addDocumentListener(parentDisposable, object : DocumentAdapter() {
    // Each edit writes the whole current text, not just the change.
    override fun textChanged(e: DocumentEvent) = property.set(text)
  })
}
