/*
 * Applies DockerVolumeBinding entries to a CreateContainerCmd through the withVolumes extension
 * and returns its result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.docker.agent.util.withVolumes

internal object FromLegacyWithVolumes :
  Function2<CreateContainerCmd, Array<DockerVolumeBinding>, CreateContainerCmd> {
  override fun invoke(p: CreateContainerCmd, v: Array<DockerVolumeBinding>): CreateContainerCmd {
    // The array is handed over whole, not spread into varargs as in the other writers.
    return p.withVolumes(v)
  }
}
