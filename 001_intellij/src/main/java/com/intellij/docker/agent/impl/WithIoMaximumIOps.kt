/*
 * Forwards a nullable limit to HostConfig.withIoMaximumIOps and returns whichever HostConfig that
 * call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithIoMaximumIOps : (HostConfig, Long?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, iOps: Long?): HostConfig {
    return hostConfig.withIoMaximumIOps(iOps)
  }
}
