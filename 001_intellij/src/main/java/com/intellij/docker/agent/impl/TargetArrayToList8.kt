/*
 * Reads the target getter's value and returns it as a List when it is an array, or null.
 */
package com.intellij.docker.agent.impl

@Suppress("UNCHECKED_CAST")
internal class TargetArrayToList8(private val targetGetter: (Any?) -> Any?) : (Any?) -> List<Any>? {
  override fun invoke(it: Any?): List<Any>? = (targetGetter(it) as Array<out Any>?)?.toList()
}
