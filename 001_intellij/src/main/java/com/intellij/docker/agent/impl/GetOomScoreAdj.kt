/*
 * Function object returning a HostConfig's oomScoreAdj value, which may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

object GetOomScoreAdj: (HostConfig) -> Int? {
  override fun invoke(p1: HostConfig) = p1.oomScoreAdj
}
