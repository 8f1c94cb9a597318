/*
 * Applies a shm size, null included, and returns whatever HostConfig withShmSize gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object ShmSizeSetter :Function2<HostConfig,Long?,HostConfig> {
  override fun invoke(p1:HostConfig,p2:Long?):HostConfig {
    return p1.withShmSize(p2)
  }
}
