/*
 * Wraps HostConfig.tmpFs as a function value, returning the getter's map, or null, without
 * changes.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetTmpFs : (HostConfig) -> Map<String, String>? {
  override fun invoke(hostConfig: HostConfig): Map<String, String>? {
    return hostConfig.tmpFs
  }
}
