/*
 * Passes a possibly null pidMode to HostConfig.withPidMode and returns the HostConfig that call
 * yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object PidModeWither : (HostConfig, String?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: String?): HostConfig = hostConfig.withPidMode(value)
}
