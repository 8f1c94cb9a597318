package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithIpcModeReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withIpcMode",
    "withIpcMode(Ljava/lang/String;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, String?) -> HostConfig {

  /**
   * Passes p1 unchanged, so a null ipc mode reaches withIpcMode as is; the returned HostConfig is
   * whatever that call returns.
   */
  override fun invoke(p0: HostConfig, p1: String?): HostConfig = p0.withIpcMode(p1)
}
