/*
 * Stateless setter object that passes a nullable stop signal to withStopSignal and returns that
 * call's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WithStopSignal : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?): CreateContainerCmd {
    return cmd.withStopSignal(value)
  }
}
