/*
 * Reads a HostConfig's DNS search domain array as a Function1, passing null through.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object DnsSearchGetter :Function1<HostConfig,Array<String>?> {
  override fun invoke(hostConfig:HostConfig):Array<String>? {
    return hostConfig.dnsSearch
  }
}
