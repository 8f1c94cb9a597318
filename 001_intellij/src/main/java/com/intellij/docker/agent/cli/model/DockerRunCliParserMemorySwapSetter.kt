/*
 * Puts a memory swap value, possibly null, on the host configuration that DockerRunCliParser finds
 * or creates for the command.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserMemorySwapSetter : Function2<CreateContainerCmd, Long?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, memory: Long?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withMemorySwap(memory)
  }
}
