/*
 * Adapts the companion's millisInSeconds into a plain Long-to-String function value.
 */
package com.intellij.database.dialects.base.introspector

private class MillisInSecondsFunction(private val receiver: BaseIntrospector.Companion) : (Long) -> String {
  override fun invoke(p1: Long) = receiver.millisInSeconds(p1)
}
