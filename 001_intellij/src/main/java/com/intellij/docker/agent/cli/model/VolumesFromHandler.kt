/*
 * Spreads the VolumesFrom array, null elements included, into the host config's withVolumesFrom
 * varargs call.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.VolumesFrom

object VolumesFromHandler : (CreateContainerCmd, Array<VolumesFrom?>) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: Array<VolumesFrom?>) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withVolumesFrom(*value)
  }
}
