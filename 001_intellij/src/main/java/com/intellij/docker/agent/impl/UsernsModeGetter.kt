/*
 * Reads a HostConfig's user namespace mode as a Function1, passing null through.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object UsernsModeGetter :Function1<HostConfig,String?> {
  override fun invoke(hostConfig:HostConfig):String? {
    return hostConfig.usernsMode
  }
}
