/*
 * Reads the added capabilities array of a docker-java HostConfig as a function object; the result
 * may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.HostConfig

internal object HostConfigGetCapAdd : Function1<HostConfig, Array<Capability>?> {
  override fun invoke(hostConfig: HostConfig): Array<Capability>? = hostConfig.capAdd
}
