/*
 * Reads the user from a DockerAgentContainerConfigImpl, possibly null.
 */
package com.intellij.docker.agent.impl

internal object UserGetter : (DockerAgentContainerConfigImpl) -> String? {
  override fun invoke(config: DockerAgentContainerConfigImpl): String? {
    return config.user
  }
}
