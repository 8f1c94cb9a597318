/*
 * Lets an exposed-port setter that takes an array accept a List, converting it with toTypedArray
 * before delegating.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.ExposedPort

internal class ListToExposedPortArraySetter(private val setter: (Any?, Array<ExposedPort>) -> Any) : (Any?, List<ExposedPort>) -> Any {
  override fun invoke(trg: Any?, list: List<ExposedPort>): Any = setter(trg, list.toTypedArray())
}
