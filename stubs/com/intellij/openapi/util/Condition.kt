// Stand-in for the platform's Condition (a predicate).
package com.intellij.openapi.util

fun interface Condition<T> : java.util.function.Predicate<T> {
  fun value(t: T): Boolean

  override fun test(t: T): Boolean = value(t)

  companion object {
    @JvmField
    val TRUE: Condition<Any?> = Condition { true }
  }
}

object Conditions {
  @JvmStatic
  fun <T> alwaysTrue(): Condition<T> = Condition { true }
}
