/*
 * Reads the volume bindings of a DockerAgentContainerConfigImpl through getVolumeBindings, exactly
 * as FromLegacyVolumeBinds does.
 */
package com.intellij.docker.agent.impl

import com.intellij.docker.agent.settings.DockerVolumeBinding

internal object FromLegacyVolumes :
  Function1<DockerAgentContainerConfigImpl, Array<DockerVolumeBinding>> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Array<DockerVolumeBinding> {
    return p.getVolumeBindings()
  }
}
