/*
 * Lets a String setter that takes an array accept a List, converting it with toTypedArray before
 * delegating.
 */
package com.intellij.docker.agent.impl

internal class ListToStringArraySetter15(private val setter: (Any?, Array<String>) -> Any) : (Any?, List<String>) -> Any {
  override fun invoke(trg: Any?, list: List<String>): Any = setter(trg, list.toTypedArray())
}
