/*
 * Applies a nullable Int of CPU shares through HostConfig's with-builder and returns the
 * HostConfig that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigWithCpuShares : Function2<HostConfig, Int?, HostConfig> {
  override fun invoke(hostConfig: HostConfig, value: Int?): HostConfig = hostConfig.withCpuShares(value)
}
