/*
 * Exposes HostConfig's cgroup getter as a function object returning a nullable string.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

/*SpecifiedFunctionReference*/
internal object GetCgroupReference :
  (HostConfig) -> String? {

  override fun invoke(p0: HostConfig): String? = p0.cgroup
}
