package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LogConfig

/*SpecifiedFunctionReference*/
internal object GetLogConfigReference :
  (HostConfig) -> LogConfig? {

  /**
   * Returns the log config object as the getter gives it; null when none is set.
   */
  override fun invoke(p0: HostConfig): LogConfig? = p0.logConfig
}
