package com.intellij.docker.agent.impl

internal object CreateContainerCmdValueTransfersFromLegacyConfigTransfer24 :
  Function1<DockerAgentContainerConfigImpl, Boolean?> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Boolean? {
    // Null leaves publish-all-ports undecided rather than off.
    return p.getPublishAllPorts()
  }
}
