package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.ValueTransfer

class CreateContainerCmdLabelsTransfer : ValueTransfer<CreateContainerCmd, CreateContainerCmd> {
  override fun transferFromTo(source: CreateContainerCmd, target: CreateContainerCmd) {
    // merge labels: on key clashes the source labels win over the target labels
    val sourceLabels: Map<String, String> = (source.labels ?: emptyMap())
    // A null label map on either side is treated as empty, so the merge never sees null.
    val targetLabels: Map<String, String> = (target.labels ?: emptyMap())
    // Kotlin map plus keeps the right operand on key clashes, so a source label replaces a target
    // label with the same key.
    target.withLabels(targetLabels + sourceLabels)
  }
}
