package com.intellij.docker.agent.impl

/**
 * Returns the working directory as stored; null means none configured.
 */
internal object WorkingDirGetter : (DockerAgentContainerConfigImpl) -> String? {
  override fun invoke(config: DockerAgentContainerConfigImpl): String? {
    return config.workingDir
  }
}
