package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

/**
 * Sets the working directory on a CreateContainerCmd through withWorkingDir, forwarding null
 * unchanged.
 */
internal object WorkingDirSetter : (CreateContainerCmd, String?) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, value: String?) = cmd.withWorkingDir(value)
}
