/*
 * Stateless function object returning a container-create command's network-disabled flag, which
 * may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object NetworkDisabledGetter : (CreateContainerCmd) -> Boolean? {
  override fun invoke(cmd: CreateContainerCmd): Boolean? {
    return cmd.isNetworkDisabled
  }
}
