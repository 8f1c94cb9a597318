// Stand-in for the platform's inspection option controller: reads and writes option values by bind id.
package com.intellij.codeInspection.options

class OptionController(private val getters: Map<String, () -> Any?> = emptyMap(),
                       private val setters: Map<String, (Any?) -> Unit> = emptyMap()) {

  fun setOption(bindId: String, value: Any?) {
    setters[bindId]?.invoke(value)
  }

  /** A controller that also reads and writes [bindId] with [getter] and [setter]. */
  @Suppress("UNCHECKED_CAST")
  fun <T> onValue(bindId: String, getter: () -> T, setter: (T) -> Unit): OptionController =
    OptionController(getters + (bindId to getter), setters + (bindId to { value: Any? -> setter(value as T) }))
}
