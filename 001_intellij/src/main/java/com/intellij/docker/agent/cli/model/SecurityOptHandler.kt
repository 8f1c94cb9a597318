/*
 * Sets the host config's security options to a new ArrayList that holds every option value in the
 * given order.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

object SecurityOptHandler : (CreateContainerCmd, Array<String>) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, values: Array<String>) {
    (DockerRunCliParser.findOrCreateHostConfig(cmd)).withSecurityOpts(ArrayList(values.toList()))
  }
}
