/*
 * Function object that reads the security option strings from a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object SecurityOptsGetter : (HostConfig) -> List<String>? {
  /**
   * Returns the stored list as is, null included.
   */
  override fun invoke(config: HostConfig): List<String>? = config.securityOpts
}
