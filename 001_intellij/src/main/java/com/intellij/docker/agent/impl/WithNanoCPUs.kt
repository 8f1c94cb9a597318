/*
 * Forwards a nullable count to HostConfig.withNanoCPUs and returns whichever HostConfig that call
 * yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithNanoCPUs : (HostConfig, Long?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, nanoCPUs: Long?): HostConfig {
    return hostConfig.withNanoCPUs(nanoCPUs)
  }
}
