/*
 * Function object that writes a list of security option strings onto a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object SecurityOptsSetter : (HostConfig, List<String>?) -> Unit {
  override fun invoke(config: HostConfig, securityOpts: List<String>?) {
    // The nullable list goes straight to withSecurityOpts.
    config.withSecurityOpts(securityOpts)
  }
}
