package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

/**
 * Reads the working directory straight from the command, null when unset.
 */
object WorkingDirGetter : (CreateContainerCmd) -> String? {
  override fun invoke(cmd: CreateContainerCmd): String? {
    return cmd.workingDir
  }
}
