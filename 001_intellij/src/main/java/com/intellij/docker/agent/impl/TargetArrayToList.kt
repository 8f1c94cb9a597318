/*
 * Wraps a target array getter to return its result as a List; null stays null.
 */
package com.intellij.docker.agent.impl

import kotlin.jvm.internal.Lambda

class TargetArrayToList(
  private val targetGetter: (Any?) -> Array<Any?>?,
) : Lambda<List<Any?>?>(1), Function1<Any?, List<Any?>?> {
  override fun invoke(target: Any?): List<Any?>? = targetGetter(target)?.toList()
}
