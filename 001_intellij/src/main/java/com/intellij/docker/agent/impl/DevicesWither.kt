/*
 * Spreads a non-null Device array into the withDevices varargs of HostConfig, discarding that
 * call's result and returning Unit.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Device
import com.github.dockerjava.api.model.HostConfig

internal object DevicesWither : (HostConfig, Array<Device>) -> Unit {
  override fun invoke(hostConfig: HostConfig, value: Array<Device>) {
    hostConfig.withDevices(*value)
  }
}
