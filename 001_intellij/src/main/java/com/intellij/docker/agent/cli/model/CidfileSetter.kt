/*
 * Stores the cidfile path as the container ID file on the host config from
 * DockerRunCliParser.findOrCreateHostConfig.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object CidfileSetter : (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: String?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withContainerIDFile(value)
  }
}
