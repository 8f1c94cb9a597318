/*
 * Spreads an extra-hosts array into HostConfig.withExtraHosts, changing the given config and
 * discarding the builder value it returns.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object FromLegacyWithExtraHosts : (HostConfig, Array<String>) -> Unit {
  override fun invoke(hostConfig: HostConfig, extraHosts: Array<String>) {
    hostConfig.withExtraHosts(*extraHosts)
  }
}
