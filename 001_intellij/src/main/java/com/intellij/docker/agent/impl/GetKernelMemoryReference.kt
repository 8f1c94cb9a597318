package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object GetKernelMemoryReference :
  FunctionReferenceImpl(
    1,
    HostConfig::class.java,
    "getKernelMemory",
    "getKernelMemory()Ljava/lang/Long;",
    0,
  ),
  (HostConfig) -> Long? {

  /**
   * Boxed Long getter; an unset kernel memory value is null.
   */
  override fun invoke(p0: HostConfig): Long? = p0.kernelMemory
}
