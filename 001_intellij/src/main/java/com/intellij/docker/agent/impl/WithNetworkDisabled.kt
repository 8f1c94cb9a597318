/*
 * Stateless setter object that passes a nullable Boolean to withNetworkDisabled and returns that
 * call's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WithNetworkDisabled : (CreateContainerCmd, Boolean?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: Boolean?): CreateContainerCmd {
    return cmd.withNetworkDisabled(value)
  }
}
