/*
 * Exposes the cpuset memory-nodes string of a HostConfig as a function; the result may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object HostConfigGetCpusetMems : Function1<HostConfig, String?> {
  override fun invoke(hostConfig: HostConfig): String? = hostConfig.cpusetMems
}
