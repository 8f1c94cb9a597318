/*
 * Function object spreading a Capability array into HostConfig.withCapDrop as varargs; the call's
 * return value is discarded, so it returns Unit.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.HostConfig

object WithCapDrop: (HostConfig, Array<Capability>) -> Unit {
  override fun invoke(p1: HostConfig, p2: Array<Capability>) {
    p1.withCapDrop(*p2)
  }
}
