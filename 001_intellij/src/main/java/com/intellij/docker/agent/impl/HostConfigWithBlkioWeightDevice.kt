/*
 * Passes a nullable blkio weight device list to HostConfig's builder method, discarding that
 * call's result so the function returns Unit.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.BlkioWeightDevice
import com.github.dockerjava.api.model.HostConfig

internal object HostConfigWithBlkioWeightDevice : Function2<HostConfig, List<BlkioWeightDevice>?, Unit> {
  override fun invoke(hostConfig: HostConfig, value: List<BlkioWeightDevice>?) {
    hostConfig.withBlkioWeightDevice(value)
  }
}
