/*
 * Lets a List of PortBinding values feed a setter that expects an array, converting it on each
 * call and returning the setter's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.PortBinding

internal class PortBindingArraySetter<TARG>(private val setter: (TARG, Array<PortBinding>) -> Any) :
  (TARG, List<PortBinding>) -> Any {
  override fun invoke(trg: TARG, list: List<PortBinding>): Any {
    val array = list.toTypedArray()
    return setter.invoke(trg, array)
  }
}
