package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object GetMemoryReservationReference :
  FunctionReferenceImpl(
    1,
    HostConfig::class.java,
    "getMemoryReservation",
    "getMemoryReservation()Ljava/lang/Long;",
    0,
  ),
  (HostConfig) -> Long? {

  /**
   * Boxed Long getter, so a missing reservation reads as null, not zero.
   */
  override fun invoke(p0: HostConfig): Long? = p0.memoryReservation
}
