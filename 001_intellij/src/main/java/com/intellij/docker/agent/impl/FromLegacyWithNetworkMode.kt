/*
 * Sets the nullable network mode on a HostConfig, discarding whatever withNetworkMode returns.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object FromLegacyWithNetworkMode : Function2<HostConfig, String?, Unit> {
  override fun invoke(p: HostConfig, v: String?) {
    p.withNetworkMode(v)
  }
}
