/*
 * Writes a possibly null host name onto a container create command and returns the command that
 * withHostName yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object HostNameSetter : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, hostName: String?): CreateContainerCmd {
    return cmd.withHostName(hostName)
  }
}
