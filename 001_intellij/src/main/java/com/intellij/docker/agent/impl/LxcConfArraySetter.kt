/*
 * Wraps a setter that takes an LxcConf array so it accepts a List, copying the list into a new
 * array on each call.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.LxcConf

internal class LxcConfArraySetter<TARG>(private val setter: (TARG, Array<LxcConf>) -> Any) :
  (TARG, List<LxcConf>) -> Any {
  override fun invoke(trg: TARG, list: List<LxcConf>): Any {
    val array = list.toTypedArray()
    return setter.invoke(trg, array)
  }
}
