// Stand-in for the platform's ProcessingContext: values shared by the patterns and providers of one completion.
package com.intellij.util

class ProcessingContext {
  private val values = HashMap<Any, Any?>()

  fun get(key: Any): Any? = values[key]

  fun put(key: Any, value: Any?) {
    values[key] = value
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> get(key: com.intellij.openapi.util.Key<T>): T? = values[key] as T?

  fun <T> put(key: com.intellij.openapi.util.Key<T>, value: T?) {
    values[key] = value
  }
}
