/*
 * Writes a DNS options list, null included, into a HostConfig, discarding the result of
 * withDnsOptions.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object DnsOptionsSetter :Function2<HostConfig,List<String>?,Unit> {
  override fun invoke(p1:HostConfig,p2:List<String>?) {
    p1.withDnsOptions(p2)
  }
}
