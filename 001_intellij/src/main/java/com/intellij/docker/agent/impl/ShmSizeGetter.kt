/*
 * Reads a HostConfig's nullable shm size as a Function1 value, null passed through.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object ShmSizeGetter :Function1<HostConfig,Long?> {
  override fun invoke(hostConfig:HostConfig):Long? {
    return hostConfig.shmSize
  }
}
