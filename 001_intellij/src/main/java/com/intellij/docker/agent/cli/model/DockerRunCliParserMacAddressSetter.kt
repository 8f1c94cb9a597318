/*
 * Sets the container's MAC address on the command and hands a null address to withMacAddress as it
 * is.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserMacAddressSetter : Function2<CreateContainerCmd, String?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, address: String?) {
    cmd.withMacAddress(address)
  }
}
