/*
 * Function object that reads the VolumesFrom entries from a host config and returns that array
 * unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.VolumesFrom

internal object VolumesFromGetter : (HostConfig) -> Array<VolumesFrom> {
  override fun invoke(config: HostConfig) = config.volumesFrom
}
