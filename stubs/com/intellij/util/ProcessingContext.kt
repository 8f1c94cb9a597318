// Stand-in for the platform's ProcessingContext: values shared by the patterns and providers of one completion.
package com.intellij.util

class ProcessingContext {
  private val values = HashMap<Any, Any?>()

  fun get(key: Any): Any? = values[key]

  fun put(key: Any, value: Any?) {
    values[key] = value
  }
}
