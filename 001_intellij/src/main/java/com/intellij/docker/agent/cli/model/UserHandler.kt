package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

/**
 * Sets the user on the command itself.
 */
object UserHandler : (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: String?) {
    cmd.withUser(value)
  }
}
