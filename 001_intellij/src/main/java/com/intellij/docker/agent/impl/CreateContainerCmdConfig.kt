package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.core.command.CreateContainerCmdImpl

/**
 * A container configuration held as a CreateContainerCmd: options and settings are written into it, then merged into
 * the command the engine runs. It is never run itself. Its image is empty until one is set.
 */
class CreateContainerCmdConfig : CreateContainerCmdImpl(CreateContainerCmd.Exec {
  /**
   * Executing this configuration always throws.
   */
  throw UnsupportedOperationException("A container configuration is not a command to run")
}, null, "")

/**
 * What inspecting a container gives: its configuration, its state and the whole inspection.
 */
data class DockerAgentContainerInfo(
  val config: CreateContainerCmd,
  val state: InspectContainerResponse.ContainerState?,
  val inspection: InspectContainerResponse?,
) {
  // Taken from the configuration; null when it sets no user.
  val user: String? get() = config.user
}
