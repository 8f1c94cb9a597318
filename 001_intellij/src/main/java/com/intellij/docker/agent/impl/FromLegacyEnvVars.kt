/*
 * Wraps reading a config's envVars property in a function object usable as a getter.
 */
package com.intellij.docker.agent.impl

import com.intellij.docker.agent.settings.DockerEnvVar

internal object FromLegacyEnvVars : (DockerAgentContainerConfigImpl) -> Array<DockerEnvVar> {
  override fun invoke(config: DockerAgentContainerConfigImpl): Array<DockerEnvVar> = config.envVars
}
