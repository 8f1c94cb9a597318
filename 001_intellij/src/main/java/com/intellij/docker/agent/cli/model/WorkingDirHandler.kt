/*
 * Sets the command's working directory from the option value, null included.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

object WorkingDirHandler : (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: String?) {
    cmd.withWorkingDir(value)
  }
}
