package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object GetNetworkModeReference :
  FunctionReferenceImpl(
    1,
    HostConfig::class.java,
    "getNetworkMode",
    "getNetworkMode()Ljava/lang/String;",
    0,
  ),
  (HostConfig) -> String? {

  /**
   * Returns the network mode string as stored; null when unset.
   */
  override fun invoke(p0: HostConfig): String? = p0.networkMode
}
