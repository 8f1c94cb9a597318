/*
 * Spreads all add-host values into withExtraHosts on the host config that
 * DockerRunCliParser.findOrCreateHostConfig returns.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object AddHostSetter : (CreateContainerCmd, Array<String>) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, values: Array<String>) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withExtraHosts(*values)
  }
}
