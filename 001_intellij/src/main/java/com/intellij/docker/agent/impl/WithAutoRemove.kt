/*
 * Function object passing a nullable autoRemove value to HostConfig.withAutoRemove and returning
 * that call's HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object WithAutoRemove: (HostConfig, Boolean?) -> HostConfig {
  override fun invoke(p1: HostConfig, p2: Boolean?): HostConfig {
    return p1.withAutoRemove(p2)
  }
}
