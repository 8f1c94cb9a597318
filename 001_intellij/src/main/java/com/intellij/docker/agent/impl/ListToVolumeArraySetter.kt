/*
 * Lets a Volume setter that takes an array accept a List, converting it with toTypedArray and
 * returning the setter's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Volume

internal class ListToVolumeArraySetter(private val setter: (Any?, Array<Volume>) -> Any) : (Any?, List<Volume>) -> Any {
  override fun invoke(trg: Any?, list: List<Volume>): Any = setter(trg, list.toTypedArray())
}
