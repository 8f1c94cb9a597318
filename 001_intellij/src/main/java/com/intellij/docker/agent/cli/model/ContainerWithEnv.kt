/*
 * Spreads the list's entries into withEnv as varargs and returns withEnv's result, so calls can
 * chain.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal class ContainerWithEnv : (CreateContainerCmd, List<String>) -> CreateContainerCmd {
  override fun invoke(trg: CreateContainerCmd, list: List<String>): CreateContainerCmd =
    trg.withEnv(*list.toTypedArray())
}
