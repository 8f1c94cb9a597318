/*
 * Reads the nullable publish-all-ports flag from a DockerAgentContainerConfigImpl through
 * getPublishAllPorts.
 */
package com.intellij.docker.agent.impl

internal object FromLegacyPublishAllPorts :
  Function1<DockerAgentContainerConfigImpl, Boolean?> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Boolean? {
    return p.getPublishAllPorts()
  }
}
