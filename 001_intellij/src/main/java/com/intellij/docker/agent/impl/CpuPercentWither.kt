/*
 * Passes a possibly null cpuPercent to HostConfig.withCpuPercent and returns the HostConfig that
 * call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object CpuPercentWither : (HostConfig, Long?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: Long?): HostConfig = hostConfig.withCpuPercent(value)
}
