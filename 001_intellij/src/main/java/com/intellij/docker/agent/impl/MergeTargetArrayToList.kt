/*
 * Wraps a target array getter so its result comes back as a list; a null array stays null.
 */
package com.intellij.docker.agent.impl

class MergeTargetArrayToList(private val targetGetter: (Any?) -> Array<*>?) : (Any?) -> List<Any?>? {
  override fun invoke(input: Any?): List<Any?>? {
    return targetGetter(input)?.toList()
  }
}
