/*
 * Spreads a non-null string array into the withDns varargs and discards the call's result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object DnsSetter :Function2<HostConfig,Array<String>,Unit> {
  override fun invoke(p1:HostConfig,p2:Array<String>) {
    p1.withDns(*p2)
  }
}
