/*
 * Function object returning a HostConfig's autoRemove value, which may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object GetAutoRemove: (HostConfig) -> Boolean? {
  override fun invoke(p1: HostConfig): Boolean? {
    return p1.autoRemove
  }
}
