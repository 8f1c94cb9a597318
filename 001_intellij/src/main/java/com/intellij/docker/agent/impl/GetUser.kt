/*
 * Reads the user of a CreateContainerCmd through a function value, and the result may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object GetUser : (CreateContainerCmd) -> String? {
  override operator fun invoke(cmd: CreateContainerCmd): String? {
    return cmd.user
  }
}
