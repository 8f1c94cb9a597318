/*
 * Function object that reads the device request list from a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.DeviceRequest
import com.github.dockerjava.api.model.HostConfig

internal object DeviceRequestsGetter : (HostConfig) -> List<DeviceRequest>? {
  /**
   * Returns the stored list as is, null included.
   */
  override fun invoke(config: HostConfig): List<DeviceRequest>? = config.deviceRequests
}
