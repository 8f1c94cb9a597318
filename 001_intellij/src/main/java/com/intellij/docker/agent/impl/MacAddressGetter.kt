/*
 * Stateless function object returning the MAC address set on a container-create command.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object MacAddressGetter : (CreateContainerCmd) -> String? {
  override fun invoke(cmd: CreateContainerCmd): String? {
    return cmd.macAddress
  }
}
