/*
 * Function object that spreads the extra host strings into the host config's withExtraHosts vararg
 * call.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object ExtraHostsSetter : (HostConfig, Array<String>) -> Unit {
  override fun invoke(config: HostConfig, extraHosts: Array<String>) {
    config.withExtraHosts(*extraHosts)
  }
}
