/*
 * Wraps reading a config's extraHosts property in a function object usable as a getter.
 */
package com.intellij.docker.agent.impl

internal object FromLegacyExtraHosts : (DockerAgentContainerConfigImpl) -> Array<String> {
  override fun invoke(config: DockerAgentContainerConfigImpl): Array<String> = config.extraHosts
}
