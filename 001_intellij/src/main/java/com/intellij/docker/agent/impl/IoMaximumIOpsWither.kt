/*
 * Passes a possibly null ioMaximumIOps to HostConfig.withIoMaximumIOps and returns the HostConfig
 * that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object IoMaximumIOpsWither : (HostConfig, Long?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: Long?): HostConfig = hostConfig.withIoMaximumIOps(value)
}
