/*
 * Function object that writes a blkioDeviceReadBps list onto a given HostConfig, with the same
 * list type as BlkioDeviceReadBpsGetter.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.BlkioRateDevice
import com.github.dockerjava.api.model.HostConfig

internal object BlkioDeviceReadBpsSetter : (HostConfig, List<BlkioRateDevice>?) -> Unit {
  override fun invoke(config: HostConfig, blkioDeviceReadBps: List<BlkioRateDevice>?) {
    // The nullable list goes straight to withBlkioDeviceReadBps, and the call's return value is
    // ignored.
    config.withBlkioDeviceReadBps(blkioDeviceReadBps)
  }
}
