/*
 * Stateless setter object that passes a nullable IPv4 address to withIpv4Address and returns that
 * call's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WithIpv4Address : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?): CreateContainerCmd {
    return cmd.withIpv4Address(value)
  }
}
