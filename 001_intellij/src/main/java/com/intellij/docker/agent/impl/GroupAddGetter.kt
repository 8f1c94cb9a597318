/*
 * Function object that returns a host config's group-add list, which may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GroupAddGetter : (HostConfig) -> List<String>? {
  override fun invoke(config: HostConfig) = config.groupAdd
}
