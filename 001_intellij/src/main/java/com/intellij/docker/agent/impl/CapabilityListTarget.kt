/*
 * Wraps a getter that returns a Capability array so it yields a List copy, or null when the getter
 * returns null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability

internal class CapabilityListTarget<TARG>(private val targetGetter: (TARG) -> Array<Capability>?) :
  (TARG) -> List<Capability>? {
  override fun invoke(it: TARG): List<Capability>? {
    val ary = targetGetter.invoke(it)
    return ary?.toList()
  }
}
