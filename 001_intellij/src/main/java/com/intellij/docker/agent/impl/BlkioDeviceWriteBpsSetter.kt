/*
 * Function object that writes a blkioDeviceWriteBps list onto a given HostConfig, with the same
 * list type as BlkioDeviceWriteBpsGetter.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.BlkioRateDevice
import com.github.dockerjava.api.model.HostConfig

internal object BlkioDeviceWriteBpsSetter : (HostConfig, List<BlkioRateDevice>?) -> Unit {
  override fun invoke(config: HostConfig, blkioDeviceWriteBps: List<BlkioRateDevice>?) {
    // The nullable list goes straight to withBlkioDeviceWriteBps, and the call's return value is
    // ignored.
    config.withBlkioDeviceWriteBps(blkioDeviceWriteBps)
  }
}
