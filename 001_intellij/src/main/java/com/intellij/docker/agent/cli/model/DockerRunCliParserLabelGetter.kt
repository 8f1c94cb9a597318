/*
 * Reads the label map straight off a container-creation command, returning whatever it holds, null
 * included.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserLabelGetter : Function1<CreateContainerCmd, Map<String, String>?> {
  override fun invoke(cmd: CreateContainerCmd): Map<String, String>? {
    return cmd.labels
  }
}
