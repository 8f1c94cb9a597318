/*
 * Writes an array of links onto a HostConfig, spreading the elements into withLinks and discarding
 * its return value.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Link

internal object FromLegacyWithLinks :
  Function2<HostConfig, Array<Link>, Unit> {
  override fun invoke(p: HostConfig, v: Array<Link>) {
    p.withLinks(*v)
  }
}
