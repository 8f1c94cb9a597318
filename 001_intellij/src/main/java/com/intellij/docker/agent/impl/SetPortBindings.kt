/*
 * Function object that applies an array of port bindings to a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.PortBinding

internal object SetPortBindings : (HostConfig, Array<PortBinding>) -> Unit {
  override fun invoke(config: HostConfig, portBindings: Array<PortBinding>) {
    // The spread operator hands the array to the vararg withPortBindings, so an empty array passes
    // no bindings.
    config.withPortBindings(*portBindings)
  }
}
