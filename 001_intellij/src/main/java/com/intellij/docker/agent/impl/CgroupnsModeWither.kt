/*
 * Passes a possibly null cgroupnsMode to HostConfig.withCgroupnsMode and returns the HostConfig
 * that call yields.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object CgroupnsModeWither : (HostConfig, String?) -> HostConfig {
  override fun invoke(hostConfig: HostConfig, value: String?): HostConfig = hostConfig.withCgroupnsMode(value)
}
