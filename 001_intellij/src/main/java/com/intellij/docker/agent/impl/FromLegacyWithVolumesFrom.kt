/*
 * Writes volumes-from entries onto a HostConfig by spreading the array into withVolumesFrom, whose
 * return value is discarded.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.VolumesFrom

internal object FromLegacyWithVolumesFrom :
  Function2<HostConfig, Array<VolumesFrom>, Unit> {
  override fun invoke(p: HostConfig, v: Array<VolumesFrom>) {
    p.withVolumesFrom(*v)
  }
}
