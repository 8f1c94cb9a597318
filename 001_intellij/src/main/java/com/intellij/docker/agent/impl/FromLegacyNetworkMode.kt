/*
 * Reads the nullable network mode string from a DockerAgentContainerConfigImpl through
 * getNetworkMode.
 */
package com.intellij.docker.agent.impl

internal object FromLegacyNetworkMode :
  Function1<DockerAgentContainerConfigImpl, String?> {
  override fun invoke(p: DockerAgentContainerConfigImpl): String? {
    return p.getNetworkMode()
  }
}
