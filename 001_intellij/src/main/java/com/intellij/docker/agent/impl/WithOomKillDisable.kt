/*
 * Function object passing a nullable oomKillDisable flag to HostConfig.withOomKillDisable and
 * returning that call's HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object WithOomKillDisable: (HostConfig, Boolean?) -> HostConfig {
  override fun invoke(p1: HostConfig, p2: Boolean?): HostConfig {
    return p1.withOomKillDisable(p2)
  }
}
