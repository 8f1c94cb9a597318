/*
 * Wraps HostConfig.ioMaximumIOps as a function value; a null limit passes through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetIoMaximumIOps : (HostConfig) -> Long? {
  override fun invoke(hostConfig: HostConfig): Long? {
    return hostConfig.ioMaximumIOps
  }
}
