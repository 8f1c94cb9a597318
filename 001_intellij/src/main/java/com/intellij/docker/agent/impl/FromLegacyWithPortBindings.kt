/*
 * Writes port bindings onto the HostConfig of a CreateContainerCmd rather than onto the command
 * itself.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.PortBinding
import com.intellij.docker.agent.util.notNullizeHostConfig

internal object FromLegacyWithPortBindings :
  Function2<CreateContainerCmd, Array<PortBinding>, HostConfig> {
  override fun invoke(c: CreateContainerCmd, v: Array<PortBinding>): HostConfig {
    // The HostConfig comes from notNullizeHostConfig, and the HostConfig that withPortBindings
    // yields is returned, not the command.
    return c.notNullizeHostConfig().withPortBindings(*v)
  }
}
