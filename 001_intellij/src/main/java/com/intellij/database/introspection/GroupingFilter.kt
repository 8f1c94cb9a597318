package com.intellij.database.introspection

import com.intellij.openapi.util.Condition

/** Accepts the element that starts a new group: the first one, and each one that is no mate of the element before it. */
class GroupingFilter<T>(private val areMates: (T, T) -> Boolean) : Condition<T> {
  /**
   * A flag rather than previous == null, because null can be a real element.
   */
  private var started = false
  private var previous: T? = null

  override fun value(t: T): Boolean {
    // previous is read only once started, when it holds the element before this one. The filter
    // keeps state, so it serves a single pass.
    @Suppress("UNCHECKED_CAST")
    val startsGroup = !started || !areMates(previous as T, t)
    started = true
    previous = t
    return startsGroup
  }
}
