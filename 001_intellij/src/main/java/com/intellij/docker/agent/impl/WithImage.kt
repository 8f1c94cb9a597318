/*
 * Stateless setter object that passes a nullable image to withImage and returns that call's
 * result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WithImage : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?): CreateContainerCmd {
    return cmd.withImage(value)
  }
}
