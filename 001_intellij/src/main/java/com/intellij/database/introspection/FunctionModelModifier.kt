/*
 * Turns a plain function into a ModelModifier, which perform simply invokes.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ModelModifier

internal class FunctionModelModifier<T>(private val function: (T) -> Unit) : ModelModifier<T> {
  override fun perform(p: T) {
    function(p)
  }
}
