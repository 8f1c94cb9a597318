/*
 * Reads the volume bindings of a DockerAgentContainerConfigImpl through getVolumeBindings, the
 * same source that FromLegacyVolumes also returns.
 */
package com.intellij.docker.agent.impl

import com.intellij.docker.agent.settings.DockerVolumeBinding

internal object FromLegacyVolumeBinds :
  Function1<DockerAgentContainerConfigImpl, Array<DockerVolumeBinding>> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Array<DockerVolumeBinding> {
    return p.getVolumeBindings()
  }
}
