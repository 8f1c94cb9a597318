/*
 * Sets the publish-all-ports flag on the command's host config from the parsed boolean option
 * value, null included.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

object PublishAllHandler : (CreateContainerCmd, Boolean?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: Boolean?) {
    (DockerRunCliParser.findOrCreateHostConfig(cmd)).withPublishAllPorts(value)
  }
}
