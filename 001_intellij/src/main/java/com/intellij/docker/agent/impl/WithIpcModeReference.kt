/*
 * Exposes HostConfig.withIpcMode as a function value taking the config and a nullable string.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

/*SpecifiedFunctionReference*/
internal object WithIpcModeReference :
  (HostConfig, String?) -> HostConfig {

  override fun invoke(p0: HostConfig, p1: String?): HostConfig = p0.withIpcMode(p1)
}
