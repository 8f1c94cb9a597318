package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.HostConfig
import com.intellij.docker.agent.util.notNullizeHostConfig

/**
 * Calls the wrapped [setter] function with a non-null `HostConfig` instance extracted
 * from the given `CreateContainerCmd`.
 */
internal class NotNullizingSetter(private val setter: (HostConfig, Any?) -> Any?) : (CreateContainerCmd, Any?) -> Unit {
  /**
   * Obtains the host config from the command and hands it to the setter; the setter's result is
   * discarded.
   */
  override fun invoke(cmd: CreateContainerCmd, value: Any?) {
    setter(notNullizeHostConfig(cmd), value)
  }
}
