/*
 * Exposes a HostConfig's capDrop array as a function value, passing a null result through
 * unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.HostConfig

internal object CapDropGetter : (HostConfig) -> Array<Capability>? {
  override fun invoke(config: HostConfig): Array<Capability>? {
    return config.capDrop
  }
}
