/*
 * Exposes the CPU shares of a HostConfig as a function returning a nullable Int.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigGetCpuShares : Function1<HostConfig, Int?> {
  override fun invoke(hostConfig: HostConfig): Int? = hostConfig.cpuShares
}
