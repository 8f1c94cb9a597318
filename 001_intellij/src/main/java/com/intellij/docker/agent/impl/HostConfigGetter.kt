/*
 * Function object that returns the host configuration held by a container create command, which
 * may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.HostConfig

internal object HostConfigGetter : (CreateContainerCmd) -> HostConfig? {
  override fun invoke(cmd: CreateContainerCmd): HostConfig? {
    return cmd.hostConfig
  }
}
