/*
 * Function object that passes a ulimit array, null allowed, to withUlimits as a single argument
 * rather than spreading it.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Ulimit

internal object UlimitsSetter : (HostConfig, Array<Ulimit>?) -> Unit {
  override fun invoke(config: HostConfig, ulimits: Array<Ulimit>?) {
    config.withUlimits(ulimits)
  }
}
