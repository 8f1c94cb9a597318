/*
 * Exposes HostConfig.withMemorySwap as a function value taking the config and a nullable Long.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

/*SpecifiedFunctionReference*/
internal object WithMemorySwapReference :
  (HostConfig, Long?) -> HostConfig {

  override fun invoke(p0: HostConfig, p1: Long?): HostConfig = p0.withMemorySwap(p1)
}
