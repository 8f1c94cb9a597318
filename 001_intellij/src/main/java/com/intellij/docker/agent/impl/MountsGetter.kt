/*
 * Function object that reads the mounts list that MountPathExpander sets.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Mount

internal object MountsGetter : (HostConfig) -> List<Mount>? {
  /**
   * Returns the stored list as is, null included.
   */
  override fun invoke(config: HostConfig): List<Mount>? = config.mounts
}
