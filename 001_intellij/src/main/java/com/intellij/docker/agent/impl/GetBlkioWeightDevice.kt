/*
 * Wraps HostConfig.blkioWeightDevice as a function value, returning the device list, or null,
 * exactly as the getter gives it.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.BlkioWeightDevice
import com.github.dockerjava.api.model.HostConfig

internal object GetBlkioWeightDevice : (HostConfig) -> List<BlkioWeightDevice>? {
  override fun invoke(hostConfig: HostConfig): List<BlkioWeightDevice>? {
    return hostConfig.blkioWeightDevice
  }
}
