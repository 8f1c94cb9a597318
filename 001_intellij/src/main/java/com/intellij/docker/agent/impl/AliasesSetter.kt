/*
 * Writes a possibly null aliases list onto a container create command and discards the command
 * that withAliases returns.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object AliasesSetter : (CreateContainerCmd, List<String>?) -> Unit {

  override fun invoke(cmd: CreateContainerCmd, aliases: List<String>?) {
    cmd.withAliases(aliases)
  }
}
