/*
 * Wraps a source getter so its array result comes back as a list, with null staying null and a
 * non-array result throwing ClassCastException.
 */
package com.intellij.docker.agent

internal class CombiningListSourceToList(val sourceGetter: (Any?) -> Any?) : (Any?) -> List<Any?>? {
  override fun invoke(it: Any?): List<Any?>? {
    return (sourceGetter(it) as Array<Any?>?)?.toList()
  }

}
