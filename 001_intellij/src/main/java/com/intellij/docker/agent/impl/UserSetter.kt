/*
 * Sets the user on a CreateContainerCmd through withUser, forwarding null unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object UserSetter : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?) = cmd.withUser(value)
}
