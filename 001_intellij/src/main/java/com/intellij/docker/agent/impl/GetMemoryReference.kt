package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object GetMemoryReference :
  FunctionReferenceImpl(
    1,
    HostConfig::class.java,
    "getMemory",
    "getMemory()Ljava/lang/Long;",
    0,
  ),
  (HostConfig) -> Long? {

  /**
   * Boxed Long per the descriptor, so an unset memory limit comes back as null.
   */
  override fun invoke(p0: HostConfig): Long? = p0.memory
}
