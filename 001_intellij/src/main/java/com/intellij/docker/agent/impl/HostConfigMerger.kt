/*
 * Merges a given host configuration into the one the command already holds, through a transfer
 * built with the path mapper, then sets the result back on the command.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.HostConfig
import com.intellij.docker.agent.DockerAgentPathMapper

internal class HostConfigMerger(val pathMapper: DockerAgentPathMapper) : (CreateContainerCmd, HostConfig) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, hostConfig: HostConfig): CreateContainerCmd {
    // A command without a host configuration gets a fresh empty one, so the transfer always has a
    // target.
    val targetHostConfig = cmd.hostConfig ?: HostConfig()
    CreateContainerCmdValueTransfers.HostConfigValueTransfer(pathMapper).transferFromTo(hostConfig, targetHostConfig)
    return cmd.withHostConfig(targetHostConfig)
  }
}
