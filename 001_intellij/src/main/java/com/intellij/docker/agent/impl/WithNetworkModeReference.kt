package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithNetworkModeReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withNetworkMode",
    "withNetworkMode(Ljava/lang/String;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, String?) -> HostConfig {

  /**
   * Forwards p1, null included, and returns withNetworkMode's result.
   */
  override fun invoke(p0: HostConfig, p1: String?): HostConfig = p0.withNetworkMode(p1)
}
