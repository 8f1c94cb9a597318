/*
 * Reads the port bindings of a DockerAgentContainerConfigImpl as an array built by its
 * createCmdPortBindingsArray call.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.PortBinding

internal object FromLegacyPortBindings :
  Function1<DockerAgentContainerConfigImpl, Array<PortBinding>> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Array<PortBinding> {
    return p.createCmdPortBindingsArray()
  }
}
