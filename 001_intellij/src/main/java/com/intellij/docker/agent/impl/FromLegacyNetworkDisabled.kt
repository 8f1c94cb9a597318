/*
 * Reads the nullable network-disabled flag from a DockerAgentContainerConfigImpl through
 * getNetworkDisabled.
 */
package com.intellij.docker.agent.impl

internal object FromLegacyNetworkDisabled :
  Function1<DockerAgentContainerConfigImpl, Boolean?> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Boolean? {
    return p.getNetworkDisabled()
  }
}
