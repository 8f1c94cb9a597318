/*
 * Reads a HostConfig's DNS options list as a Function1, passing null through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object DnsOptionsGetter :Function1<HostConfig,List<String>?> {
  override fun invoke(hostConfig:HostConfig):List<String>? {
    return hostConfig.dnsOptions
  }
}
