/*
 * Wraps HostConfig.nanoCPUs as a function value; a null count passes through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetNanoCPUs : (HostConfig) -> Long? {
  override fun invoke(hostConfig: HostConfig): Long? {
    return hostConfig.nanoCPUs
  }
}
