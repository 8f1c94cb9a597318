/*
 * Wraps HostConfig.ioMaximumBandwidth as a function value, returning the getter's Long, or null,
 * unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetIoMaximumBandwidth : (HostConfig) -> Long? {
  override fun invoke(hostConfig: HostConfig): Long? {
    return hostConfig.ioMaximumBandwidth
  }
}
