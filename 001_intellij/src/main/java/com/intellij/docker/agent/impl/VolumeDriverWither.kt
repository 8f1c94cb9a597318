/*
 * Passes a possibly null volumeDriver to HostConfig.withVolumeDriver and returns the HostConfig
 * that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object VolumeDriverWither : (HostConfig, String?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: String?): HostConfig = hostConfig.withVolumeDriver(value)
}
