/*
 * Prunes the manager's volume runtimes so that only volumes the agent still reports remain.
 */
package com.intellij.docker

import com.intellij.docker.utils.getOrEmptyArrayAndLogException

internal class StaleVolumeRuntimesRemover(
  private val manager: DockerRuntimesManager
) {

  suspend fun run() {
    val volumes = manager.context.agent.obtainVolumes().getOrEmptyArrayAndLogException(
      logger = DockerRuntimesManager.logger
    )

    // A name set gives constant-time lookups. If the agent yields an empty array, every entry in
    // myVolumes is removed.
    with(volumes.map { it.volume.name }.toSet()) {
      manager.myVolumes.removeEntriesBy { (name, _) -> !contains(name) }
    }
  }
}
