/*
 * Reads the stdinOnce flag from a DockerAgentContainerConfigImpl, possibly null.
 */
package com.intellij.docker.agent.impl

internal object StdinOnceGetter : (DockerAgentContainerConfigImpl) -> Boolean? {
  override fun invoke(config: DockerAgentContainerConfigImpl): Boolean? {
    return config.stdinOnce
  }
}
