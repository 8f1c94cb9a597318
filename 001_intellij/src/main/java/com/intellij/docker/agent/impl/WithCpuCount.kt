/*
 * Function object passing a nullable cpuCount to HostConfig.withCpuCount and returning its result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object WithCpuCount: (HostConfig, Long?) -> HostConfig {
  override fun invoke(p1: HostConfig, p2: Long?) = p1.withCpuCount(p2)
}
