/*
 * Calls HostConfig.withSysctls with the nullable map but returns Unit, so callers keep only the
 * hostConfig they passed.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object WithSysctls : (HostConfig, Map<String, String>?) -> Unit {
  override fun invoke(hostConfig: HostConfig, sysctls: Map<String, String>?) {
    hostConfig.withSysctls(sysctls)
  }
}
