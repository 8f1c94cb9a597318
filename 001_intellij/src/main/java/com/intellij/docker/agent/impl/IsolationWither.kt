/*
 * Passes a possibly null Isolation to HostConfig.withIsolation and returns the HostConfig that
 * call yields, so it fits a two-argument function type.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Isolation

internal object IsolationWither : (HostConfig, Isolation?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: Isolation?): HostConfig = hostConfig.withIsolation(value)
}
