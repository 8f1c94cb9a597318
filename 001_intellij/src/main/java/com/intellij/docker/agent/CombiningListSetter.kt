/*
 * Adapts a setter that takes an array so callers can pass a list, copying the list's elements into
 * a new array.
 */
package com.intellij.docker.agent

internal class CombiningListSetter(val setter: (Any?, Array<Any?>) -> Any) : (Any?, List<Any?>) -> Any {
  override fun invoke(trg: Any?, list: List<Any?>): Any {
    return setter(trg, list.toTypedArray())
  }
}
