/*
 * Adds one runtime per agent-reported volume to the manager's map, keyed by volume name.
 */
package com.intellij.docker

import com.intellij.docker.utils.getOrEmptyArrayAndLogException

internal class VolumeRuntimesCreator(
  private val manager: DockerRuntimesManager
) {

  suspend fun run() {
    // computeIfAbsent runs the factory only for new names, so repeated runs keep existing
    // runtimes.
    manager.context.agent.obtainVolumes().getOrEmptyArrayAndLogException(
      logger = DockerRuntimesManager.logger
    ).forEach { volume ->
      manager.myVolumes.computeIfAbsent(volume.volume.name, DockerVolumeRuntimeFactory(manager, volume))
    }
  }
}
