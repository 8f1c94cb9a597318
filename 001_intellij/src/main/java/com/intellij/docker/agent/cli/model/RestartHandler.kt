/*
 * Parses the restart option text with RestartPolicy.parse and stores the resulting policy on the
 * command's host config.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.RestartPolicy

object RestartHandler : (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, restart: String?) {
    (DockerRunCliParser.findOrCreateHostConfig(cmd)).withRestartPolicy(RestartPolicy.parse(restart))
  }
}
