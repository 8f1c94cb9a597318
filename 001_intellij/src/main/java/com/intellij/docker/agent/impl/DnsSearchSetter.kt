/*
 * Function object that spreads the given DNS search strings into the host config's withDnsSearch
 * vararg.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object DnsSearchSetter : (HostConfig, Array<String>) -> Unit {
  override fun invoke(config: HostConfig, dnsSearch: Array<String>) {
    config.withDnsSearch(*dnsSearch)
  }
}
