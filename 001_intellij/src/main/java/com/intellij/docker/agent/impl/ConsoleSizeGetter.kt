/*
 * Function object that reads a host config's console size list, which may be null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object ConsoleSizeGetter : (HostConfig) -> List<Int>? {
  override fun invoke(config: HostConfig) = config.consoleSize
}
