/*
 * Passes a possibly null ioMaximumBandwidth to HostConfig.withIoMaximumBandwidth and returns the
 * HostConfig that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object IoMaximumBandwidthWither : (HostConfig, Long?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: Long?): HostConfig = hostConfig.withIoMaximumBandwidth(value)
}
