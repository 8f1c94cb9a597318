/*
 * Wraps HostConfig.blkioWeight as a function value; a null weight passes through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object GetBlkioWeight : (HostConfig) -> Int? {
  override fun invoke(hostConfig: HostConfig): Int? {
    return hostConfig.blkioWeight
  }
}
