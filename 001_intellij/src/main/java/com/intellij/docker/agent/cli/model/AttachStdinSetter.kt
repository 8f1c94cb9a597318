/*
 * Passes the optional attach-stdin flag straight to the command, null included, without touching
 * host config.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object AttachStdinSetter : (CreateContainerCmd, Boolean?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: Boolean?) {
    cmd.withAttachStdin(value)
  }
}
