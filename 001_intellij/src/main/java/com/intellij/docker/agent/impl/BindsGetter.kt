/*
 * Reads a HostConfig's bind mounts as a Function1 value, passing null through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.HostConfig

internal object BindsGetter :Function1<HostConfig,Array<Bind>?> {
  override fun invoke(hostConfig:HostConfig):Array<Bind>? {
    return hostConfig.binds
  }
}
