/*
 * Writes an exposed-port array onto a CreateContainerCmd and returns the command that
 * withExposedPorts gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.ExposedPort

internal object FromLegacyWithExposedPorts :
  Function2<CreateContainerCmd, Array<ExposedPort>, CreateContainerCmd> {
  override fun invoke(p: CreateContainerCmd, v: Array<ExposedPort>): CreateContainerCmd {
    // The spread operator passes each element as a separate vararg, so an empty array passes none.
    return p.withExposedPorts(*v)
  }
}
