/*
 * Function object passing a nullable init flag to HostConfig.withInit and returning that call's
 * result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object WithInit: (HostConfig, Boolean?) -> HostConfig {
  override fun invoke(p1: HostConfig, p2: Boolean?): HostConfig {
    return p1.withInit(p2)
  }
}
