/*
 * Wraps a setter that takes a Bind array so that callers can pass a List, which is copied into a
 * new array on each call.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Bind

internal class BindArraySetter<TARG>(private val setter: (TARG, Array<Bind>) -> Any) :
  (TARG, List<Bind>) -> Any {
  override fun invoke(trg: TARG, list: List<Bind>): Any {
    val array = list.toTypedArray()
    return setter.invoke(trg, array)
  }
}
