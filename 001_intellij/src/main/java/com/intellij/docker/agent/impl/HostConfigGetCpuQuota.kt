/*
 * Exposes the CPU quota of a HostConfig as a function returning a nullable Long.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigGetCpuQuota : Function1<HostConfig, Long?> {
  override fun invoke(hostConfig: HostConfig): Long? = hostConfig.cpuQuota
}
