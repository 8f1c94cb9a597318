/*
 * Applies a runtime name, null included, and returns whatever HostConfig withRuntime gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object RuntimeSetter :Function2<HostConfig,String?,HostConfig> {
  override fun invoke(p1:HostConfig,p2:String?):HostConfig {
    return p1.withRuntime(p2)
  }
}
