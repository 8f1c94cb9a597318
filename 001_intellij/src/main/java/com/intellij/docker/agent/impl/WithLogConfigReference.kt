package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LogConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithLogConfigReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withLogConfig",
    "withLogConfig(Lcom/github/dockerjava/api/model/LogConfig;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, LogConfig?) -> HostConfig {

  /**
   * Forwards a nullable LogConfig to withLogConfig and returns its result, matching the
   * descriptor's HostConfig return type.
   */
  override fun invoke(p0: HostConfig, p1: LogConfig?): HostConfig = p0.withLogConfig(p1)
}
