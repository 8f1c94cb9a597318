/*
 * Exposes HostConfig.withCgroup as a function value taking the config and a nullable cgroup
 * string.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

/*SpecifiedFunctionReference*/
internal object WithCgroupReference :
  (HostConfig, String?) -> HostConfig {

  override fun invoke(p0: HostConfig, p1: String?): HostConfig = p0.withCgroup(p1)
}
