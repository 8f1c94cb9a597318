/*
 * Exposes the nullable ioMaximumIOps Long of a HostConfig as a singleton function value.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object IoMaximumIOpsGetter : (HostConfig) -> Long? {
  override fun invoke(hostConfig: HostConfig): Long? = hostConfig.ioMaximumIOps
}
