/*
 * Puts a swappiness value, possibly null, on the host configuration found or created for the
 * command; no range check happens here.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserMemorySwappinessSetter : Function2<CreateContainerCmd, Long?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, value: Long?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withMemorySwappiness(value)
  }
}
