/*
 * Wraps an array-taking setter so callers can pass a List, copied into a new array per call.
 */
package com.intellij.docker.agent.impl

import kotlin.jvm.internal.Lambda

class ListArraySetter(
  private val setter: (Any?, Array<Any?>) -> Any,
) : Lambda<Any>(2), Function2<Any?, List<Any?>, Any> {
  override fun invoke(target: Any?, list: List<Any?>): Any = setter(target, list.toTypedArray())
}
