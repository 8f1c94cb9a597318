/*
 * Forwards a nullable swappiness to HostConfig.withMemorySwappiness and returns whichever
 * HostConfig that call gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithMemorySwappiness : (HostConfig, Long?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, swappiness: Long?): HostConfig {
    return hostConfig.withMemorySwappiness(swappiness)
  }
}
