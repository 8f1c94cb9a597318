/*
 * Sets the container name on the command and hands a null name to withName as it is.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserNameSetter : Function2<CreateContainerCmd, String?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, name: String?) {
    cmd.withName(name)
  }
}
