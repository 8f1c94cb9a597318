/*
 * Writes a label map onto a container-creation command and hands a null map to withLabels as it
 * is.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserLabelSetter : Function2<CreateContainerCmd, Map<String, String>?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, labels: Map<String, String>?) {
    cmd.withLabels(labels)
  }
}
