package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithMemoryReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withMemory",
    "withMemory(Ljava/lang/Long;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, Long?) -> HostConfig {

  /**
   * Null p1 is passed through rather than turned into zero; returns withMemory's result.
   */
  override fun invoke(p0: HostConfig, p1: Long?): HostConfig = p0.withMemory(p1)
}
