package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentVolume

/**
 * The volume all devcontainers of an engine share; it holds the IDE backend.
 */
object DevcontainersSharedVolume {
  const val NAME: String = "jb_devcontainers_shared_volume"

  /**
   * Looks the volume up by exact name and creates it, labelled as shared, only when none exists; a
   * failed listing throws.
   */
  suspend fun getOrCreateSharedVolume(agent: DockerAgent): DockerAgentVolume =
    agent.obtainVolumes().getOrThrow().firstOrNull { it.volume.name == NAME }
    ?: agent.createVolume(NAME, mapOf("com.intellij.devcontainer.shared" to "true"))
}
