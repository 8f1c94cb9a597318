/*
 * Maps a target to its Capability array through the getter and copies that array into a List,
 * passing null through.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability

internal class CapabilityListSource<TARG>(private val sourceGetter: (TARG) -> Array<Capability>?) :
  (TARG) -> List<Capability>? {
  override fun invoke(it: TARG): List<Capability>? {
    val ary = sourceGetter.invoke(it)
    return ary?.toList()
  }
}
