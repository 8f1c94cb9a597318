package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithMemoryReservationReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withMemoryReservation",
    "withMemoryReservation(Ljava/lang/Long;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, Long?) -> HostConfig {

  /**
   * Nullable p1 is forwarded unchanged; the return is whatever withMemoryReservation gives back.
   */
  override fun invoke(p0: HostConfig, p1: Long?): HostConfig = p0.withMemoryReservation(p1)
}
