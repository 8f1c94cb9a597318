/*
 * Wraps a source array getter so its result comes back as a list; a null array stays null.
 */
package com.intellij.docker.agent.impl

class SpecialSourceArrayToList(private val sourceGetter: (Any?) -> Array<*>?) : (Any?) -> List<Any?>? {
  override fun invoke(input: Any?): List<Any?>? {
    return sourceGetter(input)?.toList()
  }
}
