/*
 * Wraps HostConfig.containerIDFile as a function value; a null path is returned as null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetContainerIDFile : (HostConfig) -> String? {
  override fun invoke(hostConfig: HostConfig): String? {
    return hostConfig.containerIDFile
  }
}
