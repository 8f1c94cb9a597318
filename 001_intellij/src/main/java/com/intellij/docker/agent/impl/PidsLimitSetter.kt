/*
 * Applies a pids limit, null included, and returns whatever HostConfig withPidsLimit gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object PidsLimitSetter :Function2<HostConfig,Long?,HostConfig> {
  override fun invoke(p1:HostConfig,p2:Long?):HostConfig {
    return p1.withPidsLimit(p2)
  }
}
