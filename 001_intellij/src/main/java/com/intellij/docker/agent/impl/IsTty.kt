/*
 * Reads the tty flag of a CreateContainerCmd through a function value that returns a nullable
 * Boolean.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object IsTty : (CreateContainerCmd) -> Boolean? {
  override operator fun invoke(cmd: CreateContainerCmd): Boolean? {
    return cmd.isTty
  }
}
