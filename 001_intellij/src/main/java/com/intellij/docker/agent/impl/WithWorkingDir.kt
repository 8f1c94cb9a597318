/*
 * Stateless setter object that passes a nullable directory to withWorkingDir and returns that
 * call's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WithWorkingDir : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?): CreateContainerCmd {
    return cmd.withWorkingDir(value)
  }
}
