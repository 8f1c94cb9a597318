package com.intellij.docker.agent.impl

// Adapts an array getter of the source to a list getter, so the values can be merged as lists.
class MergeSourceArrayToList(private val sourceGetter: (Any?) -> Array<*>?) : (Any?) -> List<Any?>? {
  /**
   * A null array stays null rather than becoming an empty list.
   */
  override fun invoke(input: Any?): List<Any?>? {
    return sourceGetter(input)?.toList()
  }
}
