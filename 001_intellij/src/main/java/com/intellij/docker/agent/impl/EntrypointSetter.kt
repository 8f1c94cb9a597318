/*
 * Sets the entrypoint on a CreateContainerCmd by spreading the array into withEntrypoint's
 * varargs.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object EntrypointSetter : (CreateContainerCmd, Array<String>) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: Array<String>) = cmd.withEntrypoint(*value)
}
