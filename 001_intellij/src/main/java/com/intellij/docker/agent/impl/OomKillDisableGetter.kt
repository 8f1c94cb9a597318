/*
 * Exposes a HostConfig's oomKillDisable flag as a nullable Boolean function value.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object OomKillDisableGetter : (HostConfig) -> Boolean? {
  override fun invoke(config: HostConfig): Boolean? {
    return config.oomKillDisable
  }
}
