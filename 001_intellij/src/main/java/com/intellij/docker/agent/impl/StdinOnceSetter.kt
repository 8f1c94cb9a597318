/*
 * Sets stdinOnce on a CreateContainerCmd through withStdInOnce, forwarding a null value unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object StdinOnceSetter : (CreateContainerCmd, Boolean?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: Boolean?) = cmd.withStdInOnce(value)
}
