/*
 * Function object that returns the LxcConf entries stored in a host config as an array.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LxcConf

internal object LxcConfGetter : (HostConfig) -> Array<LxcConf> {
  override fun invoke(config: HostConfig) = config.lxcConf
}
