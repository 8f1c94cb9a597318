/*
 * Forwards a nullable path to HostConfig.withContainerIDFile and returns whichever HostConfig that
 * call gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithContainerIDFile : (HostConfig, String?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, containerIDFile: String?): HostConfig {
    return hostConfig.withContainerIDFile(containerIDFile)
  }
}
