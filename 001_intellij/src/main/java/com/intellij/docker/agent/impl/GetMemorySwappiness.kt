/*
 * Wraps HostConfig.memorySwappiness as a function value; a null value passes through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetMemorySwappiness : (HostConfig) -> Long? {
  override fun invoke(hostConfig: HostConfig): Long? {
    return hostConfig.memorySwappiness
  }
}
