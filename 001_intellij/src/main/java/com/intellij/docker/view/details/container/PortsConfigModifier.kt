/*
 * Writes a list of port bindings into a container-creation command, and gives bindings with a
 * blank host address the all-interfaces address first.
 */
package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.util.notNullizeHostConfig
import com.intellij.docker.agent.util.toClientBinding

internal class PortsConfigModifier : ConfigModifier<DockerPortBinding> {
  /**
   * Only DockerPortBindingImpl entries are changed, in place, so the caller's objects are mutated;
   * other implementations keep their blank address.
   */
  override fun modifyConfig(data: List<DockerPortBinding>, config: CreateContainerCmd) {
    // bindings without a host address are bound to all interfaces
    data.onEach { port ->
      if (port.hostIp.isNullOrBlank()) {
        (port as? DockerPortBindingImpl)?.hostIp = "0.0.0.0"
      }
    }
    // toSet drops equal duplicates before each binding is converted to the client type.
    config.notNullizeHostConfig().withPortBindings(*data.toSet().map { it.toClientBinding() }.toTypedArray())
  }
}
