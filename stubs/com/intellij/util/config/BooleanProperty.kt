// Stand-in for the platform's stored view properties: a named boolean with a default, kept by its property container.
package com.intellij.util.config

open class BooleanProperty(val name: String, private val defaultValue: Boolean) {
  fun value(container: AbstractPropertyContainer): Boolean = container.values[name] as? Boolean ?: defaultValue

  fun set(container: AbstractPropertyContainer, value: Boolean) {
    container.values[name] = value
  }
}

open class AbstractPropertyContainer {
  internal val values: MutableMap<String, Any> = java.util.concurrent.ConcurrentHashMap()
}
