package com.intellij.database.model

/** Takes the properties of a model element one by one, each under its name. */
fun interface NameValueConsumer<T> {
  /**
   * May never be called: the default exportProperties gives nothing.
   */
  fun accept(name: String, value: T)
}
