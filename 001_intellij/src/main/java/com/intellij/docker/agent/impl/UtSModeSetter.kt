/*
 * Applies a utSMode value, null included, returning whatever HostConfig withUtSMode gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object UtSModeSetter :Function2<HostConfig,String?,HostConfig> {
  override fun invoke(p1:HostConfig,p2:String?):HostConfig {
    return p1.withUtSMode(p2)
  }
}
