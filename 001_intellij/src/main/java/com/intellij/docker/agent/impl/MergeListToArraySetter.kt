package com.intellij.docker.agent.impl

// Adapts an array setter of the target to accept the merged list.
class MergeListToArraySetter(private val setter: (Any?, Array<Any?>) -> Any) : (Any?, List<Any?>) -> Any {
  /**
   * The list is copied into a new array before the setter sees it.
   */
  override fun invoke(trg: Any?, list: List<Any?>): Any {
    return setter(trg, list.toTypedArray())
  }
}
