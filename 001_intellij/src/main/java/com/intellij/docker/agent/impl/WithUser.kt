/*
 * Sets the user on a CreateContainerCmd through a function value, passing a null string straight
 * on and returning what withUser returns.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object WithUser : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override operator fun invoke(cmd: CreateContainerCmd, value: String?): CreateContainerCmd {
    return cmd.withUser(value)
  }
}
