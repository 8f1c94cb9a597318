package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LogConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object GetLogConfigReference :
  FunctionReferenceImpl(
    1,
    HostConfig::class.java,
    "getLogConfig",
    "getLogConfig()Lcom/github/dockerjava/api/model/LogConfig;",
    0,
  ),
  (HostConfig) -> LogConfig? {

  /**
   * Returns the log config object as the getter gives it; null when none is set.
   */
  override fun invoke(p0: HostConfig): LogConfig? = p0.logConfig
}
