/*
 * Turns the source getter's array into a List, and a value that is not an array fails the cast.
 */
package com.intellij.docker.agent.impl

@Suppress("UNCHECKED_CAST")
internal class SourceArrayToList7(private val sourceGetter: (Any?) -> Any?) : (Any?) -> List<Any>? {
  override fun invoke(it: Any?): List<Any>? = (sourceGetter(it) as Array<out Any>?)?.toList()
}
