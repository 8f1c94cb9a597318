/*
 * Sets the command on a CreateContainerCmd by spreading the array into withCmd's varargs,
 * returning the builder.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object CmdSetter : (CreateContainerCmd, Array<String>) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: Array<String>) = cmd.withCmd(*value)
}
