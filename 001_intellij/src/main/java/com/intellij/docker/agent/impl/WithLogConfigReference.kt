/*
 * Exposes HostConfig.withLogConfig as a function value; a null LogConfig is handed to
 * withLogConfig as is.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LogConfig

/*SpecifiedFunctionReference*/
internal object WithLogConfigReference :
  (HostConfig, LogConfig?) -> HostConfig {

  override fun invoke(p0: HostConfig, p1: LogConfig?): HostConfig = p0.withLogConfig(p1)
}
