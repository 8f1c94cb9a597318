/*
 * Copies the command's environment array into a list, or yields null when the command has no
 * environment.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal class ContainerEnvToList : (CreateContainerCmd) -> List<String>? {
  override fun invoke(it: CreateContainerCmd): List<String>? =
    it.env?.toList()
}
