// Stand-in for the platform's observable property helpers: derived properties and Swing bindings.
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.ObservableProperty
import javax.swing.JComponent
import javax.swing.JLabel

fun <T, R> ObservableProperty<T>.transform(map: (T) -> R): ObservableProperty<R> {
  val source = this
  return object : ObservableProperty<R> {
    override fun get(): R = map(source.get())
    override fun afterChange(listener: (R) -> Unit) = source.afterChange { listener(map(it)) }
  }
}

fun <C : JComponent> C.bindVisible(property: ObservableProperty<Boolean>): C = apply {
  isVisible = property.get()
  property.afterChange { isVisible = it }
}

fun <C : JComponent> C.bindEnabled(property: ObservableProperty<Boolean>): C = apply {
  isEnabled = property.get()
  property.afterChange { isEnabled = it }
}

fun <C : JLabel> C.bind(property: ObservableProperty<String>): C = apply {
  text = property.get()
  property.afterChange { text = it }
}

/** Listens to the document's changes until [parentDisposable] is disposed. */
fun javax.swing.text.Document.addDocumentListener(parentDisposable: com.intellij.openapi.Disposable, listener: javax.swing.event.DocumentListener) {
  addDocumentListener(listener)
  com.intellij.openapi.util.Disposer.register(parentDisposable) { removeDocumentListener(listener) }
}
