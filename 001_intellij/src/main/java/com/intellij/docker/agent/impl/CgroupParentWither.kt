/*
 * Passes a possibly null cgroupParent to HostConfig.withCgroupParent and returns the HostConfig
 * that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object CgroupParentWither : (HostConfig, String?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: String?): HostConfig = hostConfig.withCgroupParent(value)
}
