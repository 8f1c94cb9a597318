package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object GetMemorySwapReference :
  FunctionReferenceImpl(
    1,
    HostConfig::class.java,
    "getMemorySwap",
    "getMemorySwap()Ljava/lang/Long;",
    0,
  ),
  (HostConfig) -> Long? {

  /**
   * Boxed Long getter; null stands for an unset swap value.
   */
  override fun invoke(p0: HostConfig): Long? = p0.memorySwap
}
