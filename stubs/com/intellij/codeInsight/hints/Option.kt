// Stand-in for the platform's parameter hints option: a named switch of a hints provider, at its default until set.
package com.intellij.codeInsight.hints

import java.util.function.Supplier

class Option(val id: String, val name: Supplier<String>, val defaultValue: Boolean) {
  @Volatile private var value: Boolean? = null

  fun get(): Boolean = value ?: defaultValue

  fun set(newValue: Boolean) { value = newValue }
}
