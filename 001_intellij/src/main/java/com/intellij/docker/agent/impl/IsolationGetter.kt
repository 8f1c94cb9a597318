/*
 * Exposes the Isolation value of a HostConfig, possibly null, as a singleton function value usable
 * wherever a lambda is expected.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Isolation

internal object IsolationGetter : (HostConfig) -> Isolation? {
  override fun invoke(hostConfig: HostConfig): Isolation? = hostConfig.isolation
}
