/*
 * Function object that returns the onBuild list held by a container create command, possibly null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object OnBuildGetter : (CreateContainerCmd) -> List<String>? {
  override fun invoke(cmd: CreateContainerCmd): List<String>? {
    return cmd.onBuild
  }
}
