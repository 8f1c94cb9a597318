/*
 * Wraps the config's createCmdLinks() call in a function object that yields Docker Link arrays.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Link

internal object FromLegacyCmdLinks : (DockerAgentContainerConfigImpl) -> Array<Link> {
  override fun invoke(config: DockerAgentContainerConfigImpl): Array<Link> = config.createCmdLinks()
}
