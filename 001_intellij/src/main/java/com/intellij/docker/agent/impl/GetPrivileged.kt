/*
 * Function object returning a HostConfig's privileged value, which may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object GetPrivileged: (HostConfig) -> Boolean? {
  override fun invoke(p1: HostConfig): Boolean? {
    return p1.privileged
  }
}
