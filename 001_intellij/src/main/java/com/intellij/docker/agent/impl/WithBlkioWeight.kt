/*
 * Passes the nullable weight to HostConfig.withBlkioWeight and returns whichever HostConfig that
 * call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithBlkioWeight : (HostConfig, Int?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, weight: Int?): HostConfig {
    return hostConfig.withBlkioWeight(weight)
  }
}
