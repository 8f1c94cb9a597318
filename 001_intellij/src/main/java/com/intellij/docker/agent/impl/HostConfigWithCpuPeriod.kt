/*
 * Applies a nullable CPU period through HostConfig's with-builder and returns the HostConfig that
 * call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigWithCpuPeriod : Function2<HostConfig, Long?, HostConfig> {
  override fun invoke(hostConfig: HostConfig, value: Long?): HostConfig = hostConfig.withCpuPeriod(value)
}
