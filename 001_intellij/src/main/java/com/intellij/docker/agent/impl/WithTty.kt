/*
 * Sets tty on a CreateContainerCmd through a function value, passing a null flag straight on and
 * returning what withTty returns.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object WithTty : (CreateContainerCmd, Boolean?) -> CreateContainerCmd {
  override operator fun invoke(cmd: CreateContainerCmd, value: Boolean?): CreateContainerCmd {
    return cmd.withTty(value)
  }
}
