/*
 * Reads the exposed ports of a DockerAgentContainerConfigImpl as an array built by its
 * createCmdExposedPorts call.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.ExposedPort

internal object FromLegacyExposedPorts :
  Function1<DockerAgentContainerConfigImpl, Array<ExposedPort>> {
  override fun invoke(p: DockerAgentContainerConfigImpl): Array<ExposedPort> {
    return p.createCmdExposedPorts()
  }
}
