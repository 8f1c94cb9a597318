package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.HostConfig

/*SpecifiedFunctionReference*/
internal object WithCapAddReference :
  (HostConfig, Array<Capability>) -> Unit {

  /**
   * Declared to return Unit although withCapAdd returns HostConfig.
   */
  override fun invoke(p0: HostConfig, p1: Array<Capability>) {
    // Spread turns the array into the vararg; an empty array still calls withCapAdd with no
    // capabilities.
    p0.withCapAdd(*p1)
  }
}
