/*
 * Function object that hands a possibly null LxcConf array to the host config's withLxcConf as a
 * single argument, without spreading it.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LxcConf

internal object LxcConfSetter : (HostConfig, Array<LxcConf>?) -> Unit {
  override fun invoke(config: HostConfig, lxcConf: Array<LxcConf>?) {
    config.withLxcConf(lxcConf)
  }
}
