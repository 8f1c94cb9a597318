/*
 * Stateless setter object that passes a nullable MAC address to withMacAddress and returns that
 * call's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WithMacAddress : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?): CreateContainerCmd {
    return cmd.withMacAddress(value)
  }
}
