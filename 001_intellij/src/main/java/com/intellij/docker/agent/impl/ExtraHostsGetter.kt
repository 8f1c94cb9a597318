/*
 * Function object that returns the extra hosts array held by a host config.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object ExtraHostsGetter : (HostConfig) -> Array<String> {
  override fun invoke(config: HostConfig) = config.extraHosts
}
