/*
 * Function object passing a nullable oomScoreAdj to HostConfig.withOomScoreAdj and returning its
 * result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object WithOomScoreAdj: (HostConfig, Int?) -> HostConfig {
  override fun invoke(p1: HostConfig, p2: Int?) = p1.withOomScoreAdj(p2)
}
