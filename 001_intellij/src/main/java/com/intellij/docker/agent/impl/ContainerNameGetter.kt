/*
 * Reads the container name from a DockerAgentContainerConfigImpl; the result may be null.
 */
package com.intellij.docker.agent.impl

internal object ContainerNameGetter : (DockerAgentContainerConfigImpl) -> String? {
  override fun invoke(config: DockerAgentContainerConfigImpl): String? {
    return config.containerName
  }
}
