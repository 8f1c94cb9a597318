/*
 * Function object that returns the Link array held by a given host config.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Link

internal object LinksGetter : (HostConfig) -> Array<Link> {
  override fun invoke(config: HostConfig) = config.links
}
