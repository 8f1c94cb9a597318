/*
 * Stateless setter object that passes a nullable timeout to withStopTimeout and returns that
 * call's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WithStopTimeout : (CreateContainerCmd, Int?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: Int?): CreateContainerCmd {
    return cmd.withStopTimeout(value)
  }
}
