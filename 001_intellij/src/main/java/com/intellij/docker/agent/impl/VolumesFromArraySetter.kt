/*
 * Adapts a setter that takes a VolumesFrom array to accept a List, copying it into a new array and
 * returning the setter's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.VolumesFrom

internal class VolumesFromArraySetter<TARG>(private val setter: (TARG, Array<VolumesFrom>) -> Any) :
  (TARG, List<VolumesFrom>) -> Any {
  override fun invoke(trg: TARG, list: List<VolumesFrom>): Any {
    val array = list.toTypedArray()
    return setter.invoke(trg, array)
  }
}
