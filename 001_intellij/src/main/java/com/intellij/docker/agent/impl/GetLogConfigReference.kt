package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LogConfig

/*SpecifiedFunctionReference*/
internal object GetLogConfigReference :
  (HostConfig) -> LogConfig? {

  /**
   * Returns the log config; null when it sets nothing (docker-java gives an empty one when none is set).
   */
  override fun invoke(p0: HostConfig): LogConfig? = p0.logConfig.takeIf { it.type != null || !it.config.isNullOrEmpty() }
}
