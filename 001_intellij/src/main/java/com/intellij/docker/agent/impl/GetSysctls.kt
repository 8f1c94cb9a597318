/*
 * Wraps HostConfig.sysctls as a function value, returning the getter's map, or null, without
 * changes.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetSysctls : (HostConfig) -> Map<String, String>? {
  override fun invoke(hostConfig: HostConfig): Map<String, String>? {
    return hostConfig.sysctls
  }
}
