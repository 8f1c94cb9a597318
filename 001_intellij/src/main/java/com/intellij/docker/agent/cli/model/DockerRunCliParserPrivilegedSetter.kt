/*
 * Sets the privileged flag, possibly null, on the host configuration that DockerRunCliParser finds
 * or creates for the command.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserPrivilegedSetter : Function2<CreateContainerCmd, Boolean?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, privileged: Boolean?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withPrivileged(privileged)
  }
}
