/*
 * Lets a List of Capability values feed a setter that expects an array, converting it on each call
 * and returning the setter's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability

internal class CapDropArraySetter<TARG>(private val setter: (TARG, Array<Capability>) -> Any) :
  (TARG, List<Capability>) -> Any {
  override fun invoke(trg: TARG, list: List<Capability>): Any {
    val array = list.toTypedArray()
    return setter.invoke(trg, array)
  }
}
