/*
 * Function object that writes a device request list onto a given HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.DeviceRequest
import com.github.dockerjava.api.model.HostConfig

internal object DeviceRequestsSetter : (HostConfig, List<DeviceRequest>?) -> Unit {
  override fun invoke(config: HostConfig, deviceRequests: List<DeviceRequest>?) {
    // The nullable list goes straight to withDeviceRequests, and the call's return value is
    // ignored.
    config.withDeviceRequests(deviceRequests)
  }
}
