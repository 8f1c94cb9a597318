/*
 * Wraps a source array getter to return its result as a List; null stays null.
 */
package com.intellij.docker.agent.impl

import kotlin.jvm.internal.Lambda

class SourceArrayToList(
  private val sourceGetter: (Any?) -> Array<Any?>?,
) : Lambda<List<Any?>?>(1), Function1<Any?, List<Any?>?> {
  override fun invoke(source: Any?): List<Any?>? = sourceGetter(source)?.toList()
}
