/*
 * Sets the nullable publish-all-ports flag on a HostConfig, discarding the withPublishAllPorts
 * result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object FromLegacyWithPublishAllPorts : Function2<HostConfig, Boolean?, Unit> {
  override fun invoke(p: HostConfig, v: Boolean?) {
    p.withPublishAllPorts(v)
  }
}
