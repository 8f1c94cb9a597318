package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithKernelMemoryReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withKernelMemory",
    "withKernelMemory(Ljava/lang/Long;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, Long?) -> HostConfig {

  /**
   * Forwards the nullable value unchanged and returns withKernelMemory's result.
   */
  override fun invoke(p0: HostConfig, p1: Long?): HostConfig = p0.withKernelMemory(p1)
}
