/*
 * Forwards a nullable bandwidth to HostConfig.withIoMaximumBandwidth and returns whichever
 * HostConfig that call gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithIoMaximumBandwidth : (HostConfig, Long?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, bandwidth: Long?): HostConfig {
    return hostConfig.withIoMaximumBandwidth(bandwidth)
  }
}
