/*
 * Function object that spreads a non-null VolumesFrom array into the host config's withVolumesFrom
 * vararg, so each entry becomes one argument.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.VolumesFrom

internal object VolumesFromSetter : (HostConfig, Array<VolumesFrom>) -> Unit {
  override fun invoke(config: HostConfig, volumesFrom: Array<VolumesFrom>) {
    config.withVolumesFrom(*volumesFrom)
  }
}
