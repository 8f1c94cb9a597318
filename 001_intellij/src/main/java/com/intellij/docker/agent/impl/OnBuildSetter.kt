/*
 * Writes a possibly null onBuild list onto a container create command and discards the command
 * that withOnBuild returns.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object OnBuildSetter : (CreateContainerCmd, List<String>?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, onBuild: List<String>?) {
    cmd.withOnBuild(onBuild)
  }
}
