// Stand-in for the platform's component predicate: a condition that can change.
package com.intellij.ui.layout

abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)

  companion object {
    @JvmField val TRUE: ComponentPredicate = object : ComponentPredicate() {
      override fun invoke(): Boolean = true
      override fun addListener(listener: (Boolean) -> Unit) {}
    }
  }
}
