package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.AdaptedFunctionReference

/*SpecifiedFunctionReference*/
private object WithCapAddReference :
  AdaptedFunctionReference(
    2,
    HostConfig::class.java,
    "withCapAdd",
    "withCapAdd([Lcom/github/dockerjava/api/model/Capability;)Lcom/github/dockerjava/api/model/HostConfig;",
    8,
  ),
  (HostConfig, Array<Capability>) -> Unit {

  /**
   * Declared to return Unit although withCapAdd returns HostConfig; the flag 8 passed to
   * AdaptedFunctionReference marks that adaptation.
   */
  override fun invoke(p0: HostConfig, p1: Array<Capability>) {
    // Spread turns the array into the vararg; an empty array still calls withCapAdd with no
    // capabilities.
    p0.withCapAdd(*p1)
  }
}
