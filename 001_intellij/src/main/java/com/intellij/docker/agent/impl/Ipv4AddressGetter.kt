/*
 * Stateless function object returning the IPv4 address set on a container-create command.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object Ipv4AddressGetter : (CreateContainerCmd) -> String? {
  override fun invoke(cmd: CreateContainerCmd): String? {
    return cmd.ipv4Address
  }
}
