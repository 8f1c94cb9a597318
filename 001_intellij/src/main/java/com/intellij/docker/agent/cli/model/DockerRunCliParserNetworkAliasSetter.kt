/*
 * Spreads the alias array into the vararg withAliases, so each element becomes one alias argument
 * to the command.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserNetworkAliasSetter : Function2<CreateContainerCmd, Array<String>, Unit> {
  override fun invoke(cmd: CreateContainerCmd, aliases: Array<String>) {
    cmd.withAliases(*aliases)
  }
}
