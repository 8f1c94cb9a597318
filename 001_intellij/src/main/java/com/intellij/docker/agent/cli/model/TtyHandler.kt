/*
 * Sets the tty flag on the command itself, not on its host config.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

object TtyHandler : (CreateContainerCmd, Boolean?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: Boolean?) {
    cmd.withTty(value)
  }
}
