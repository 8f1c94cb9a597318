package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithMemorySwapReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withMemorySwap",
    "withMemorySwap(Ljava/lang/Long;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, Long?) -> HostConfig {

  /**
   * Forwards the nullable swap value unchanged and returns withMemorySwap's result.
   */
  override fun invoke(p0: HostConfig, p1: Long?): HostConfig = p0.withMemorySwap(p1)
}
