/*
 * Sets the container name on a CreateContainerCmd through withName, forwarding a null value
 * unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object ContainerNameSetter : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?) = cmd.withName(value)
}
