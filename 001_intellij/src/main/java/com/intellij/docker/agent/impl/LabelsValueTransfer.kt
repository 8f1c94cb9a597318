/*
 * Copies labels from a DockerAgentContainerConfigImpl onto a CreateContainerCmd, merging them with
 * labels the command already has; a null on either side counts as empty.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.ValueTransfer

class LabelsValueTransfer : ValueTransfer<DockerAgentContainerConfigImpl, CreateContainerCmd> {
  override fun transferFromTo(source: DockerAgentContainerConfigImpl, target: CreateContainerCmd) {
    val sourceLabels = source.labels?.associate { it.key to it.value } ?: emptyMap()
    val targetLabels = target.labels ?: emptyMap()

    // On a key clash the source label wins, e.g. target {a=1} plus source {a=2} gives {a=2}.
    target.withLabels(targetLabels + sourceLabels)
  }
}
