/*
 * Turns a list of strings into a string array and passes it, with the target, to the wrapped
 * setter.
 */
package com.intellij.docker.agent.impl

class SpecialListToStringArraySetter(private val setter: (Any?, Array<String>) -> Any) : (Any?, List<String>) -> Any {
  override fun invoke(trg: Any?, list: List<String>): Any {
    return setter(trg, list.toTypedArray())
  }
}
