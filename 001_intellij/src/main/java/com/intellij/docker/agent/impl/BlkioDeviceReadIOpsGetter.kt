/*
 * Function object that reads the blkioDeviceReadIOps list from a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.BlkioRateDevice
import com.github.dockerjava.api.model.HostConfig

internal object BlkioDeviceReadIOpsGetter : (HostConfig) -> List<BlkioRateDevice>? {
  /**
   * Returns the stored list as is, null included.
   */
  override fun invoke(config: HostConfig): List<BlkioRateDevice>? = config.blkioDeviceReadIOps
}
