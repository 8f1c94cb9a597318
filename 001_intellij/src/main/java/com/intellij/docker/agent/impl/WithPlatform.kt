/*
 * Sets the platform on a CreateContainerCmd through a function value, passing a null string
 * straight on and returning what withPlatform returns.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object WithPlatform : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override operator fun invoke(cmd: CreateContainerCmd, value: String?): CreateContainerCmd {
    return cmd.withPlatform(value)
  }
}
