/*
 * Wraps HostConfig.cpuPeriod as a function value; a null period passes through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetCpuPeriod : (HostConfig) -> Long? {
  override fun invoke(hostConfig: HostConfig): Long? {
    return hostConfig.cpuPeriod
  }
}
