/*
 * Applies a nullable cpuset memory-nodes string through HostConfig's with-builder and returns the
 * HostConfig that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigWithCpusetMems : Function2<HostConfig, String?, HostConfig> {
  override fun invoke(hostConfig: HostConfig, value: String?): HostConfig = hostConfig.withCpusetMems(value)
}
