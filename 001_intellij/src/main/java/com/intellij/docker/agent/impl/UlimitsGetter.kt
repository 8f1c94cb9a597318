/*
 * Function object that returns a host config's ulimit entries as an array of Ulimit values.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Ulimit

internal object UlimitsGetter : (HostConfig) -> Array<Ulimit> {
  override fun invoke(config: HostConfig) = config.ulimits
}
