/*
 * Exposes the devices array of a HostConfig as a singleton function value; the array itself may be
 * null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Device
import com.github.dockerjava.api.model.HostConfig

internal object DevicesGetter : (HostConfig) -> Array<Device>? {
  override fun invoke(hostConfig: HostConfig): Array<Device>? = hostConfig.devices
}
