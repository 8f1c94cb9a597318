/*
 * Function object returning a HostConfig's cpuCount value, which may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object GetCpuCount: (HostConfig) -> Long? {
  override fun invoke(p1: HostConfig) = p1.cpuCount
}
