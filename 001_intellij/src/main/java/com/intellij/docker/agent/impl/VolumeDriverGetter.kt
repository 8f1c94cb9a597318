/*
 * Exposes the volumeDriver string of a HostConfig, possibly null, as a singleton function value.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object VolumeDriverGetter : (HostConfig) -> String? {
  override fun invoke(hostConfig: HostConfig): String? = hostConfig.volumeDriver
}
