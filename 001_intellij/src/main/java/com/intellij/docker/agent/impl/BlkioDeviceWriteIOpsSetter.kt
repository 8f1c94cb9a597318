/*
 * Function object that writes a blkioDeviceWriteIOps list onto a given HostConfig, with the same
 * list type as BlkioDeviceWriteIOpsGetter.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.BlkioRateDevice
import com.github.dockerjava.api.model.HostConfig

internal object BlkioDeviceWriteIOpsSetter : (HostConfig, List<BlkioRateDevice>?) -> Unit {
  override fun invoke(config: HostConfig, blkioDeviceWriteIOps: List<BlkioRateDevice>?) {
    // The nullable list goes straight to withBlkioDeviceWriteIOps, and the call's return value is
    // ignored.
    config.withBlkioDeviceWriteIOps(blkioDeviceWriteIOps)
  }
}
