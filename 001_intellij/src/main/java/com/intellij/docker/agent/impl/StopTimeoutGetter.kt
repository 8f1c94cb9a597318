/*
 * Stateless function object returning a container-create command's stop timeout as a nullable
 * integer.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object StopTimeoutGetter : (CreateContainerCmd) -> Int? {
  override fun invoke(cmd: CreateContainerCmd): Int? {
    return cmd.stopTimeout
  }
}
