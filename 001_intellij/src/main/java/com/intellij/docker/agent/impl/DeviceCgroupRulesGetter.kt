/*
 * Reads a HostConfig's device cgroup rules as a Function1 value, passing null through unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object DeviceCgroupRulesGetter :Function1<HostConfig,List<String>?> {
  override fun invoke(hostConfig:HostConfig):List<String>? {
    return hostConfig.deviceCgroupRules
  }
}
