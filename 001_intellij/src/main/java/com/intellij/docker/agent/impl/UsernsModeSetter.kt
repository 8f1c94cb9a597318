/*
 * Applies a user namespace mode, null included, returning whatever HostConfig withUsernsMode gives
 * back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object UsernsModeSetter :Function2<HostConfig,String?,HostConfig> {
  override fun invoke(p1:HostConfig,p2:String?):HostConfig {
    return p1.withUsernsMode(p2)
  }
}
