/*
 * Reads the working directory from a container-create command or from a
 * DockerAgentContainerConfigImpl, via two stateless function objects.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

object WorkingDirGetter : (CreateContainerCmd) -> String? {
  override fun invoke(cmd: CreateContainerCmd): String? {
    return cmd.workingDir
  }
}

/**
 * Visible only within the module; it reads workingDir from the config, not from a command.
 */
internal object LegacyWorkingDirGetter : (DockerAgentContainerConfigImpl) -> String? {
  override fun invoke(config: DockerAgentContainerConfigImpl): String? {
    return config.workingDir
  }
}
