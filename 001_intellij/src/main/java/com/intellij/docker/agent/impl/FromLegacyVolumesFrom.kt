/*
 * Reads the volumes-from entries of a DockerAgentContainerConfigImpl as an array built by its
 * createCmdVolumesFrom call.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.VolumesFrom

internal object FromLegacyVolumesFrom :
  Function1<DockerAgentContainerConfigImpl, Array<VolumesFrom>> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Array<VolumesFrom> {
    return p.createCmdVolumesFrom()
  }
}
