/*
 * Function object that passes a console size list, null included, unchanged to the host config's
 * withConsoleSize.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object ConsoleSizeSetter : (HostConfig, List<Int>?) -> Unit {
  override fun invoke(config: HostConfig, consoleSize: List<Int>?) {
    config.withConsoleSize(consoleSize)
  }
}
