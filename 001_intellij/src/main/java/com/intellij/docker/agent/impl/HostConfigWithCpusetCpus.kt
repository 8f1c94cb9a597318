/*
 * Applies a nullable cpuset CPUs string through HostConfig's with-builder and returns the
 * HostConfig that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigWithCpusetCpus : Function2<HostConfig, String?, HostConfig> {
  override fun invoke(hostConfig: HostConfig, value: String?): HostConfig = hostConfig.withCpusetCpus(value)
}
