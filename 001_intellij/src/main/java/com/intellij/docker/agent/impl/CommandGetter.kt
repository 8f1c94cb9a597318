/*
 * Reads the command array from a DockerAgentContainerConfigImpl; the result may be null.
 */
package com.intellij.docker.agent.impl

internal object CommandGetter : (DockerAgentContainerConfigImpl) -> Array<String>? {
  override fun invoke(config: DockerAgentContainerConfigImpl): Array<String>? {
    return config.command
  }
}
