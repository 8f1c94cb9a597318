/*
 * Reads a HostConfig's runtime name as a Function1 value, passing null through.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object RuntimeGetter :Function1<HostConfig,String?> {
  override fun invoke(hostConfig:HostConfig):String? {
    return hostConfig.runtime
  }
}
