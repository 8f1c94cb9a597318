/*
 * Copies the runtime option value, which may be null, onto the command's host config.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

object RuntimeHandler : (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: String?) {
    (DockerRunCliParser.findOrCreateHostConfig(cmd)).withRuntime(value)
  }
}
