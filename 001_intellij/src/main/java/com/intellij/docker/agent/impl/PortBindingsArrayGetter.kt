/*
 * Adapts a HostConfigValueTransfer's getPortBindingsArray into a plain function over a host
 * config. It returns that call's result, which may be null, unchanged.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.PortBinding

internal class PortBindingsArrayGetter(private val transfer: CreateContainerCmdValueTransfers.HostConfigValueTransfer) :
  (HostConfig) -> Array<PortBinding>? {
  override fun invoke(config: HostConfig): Array<PortBinding>? =
    transfer.getPortBindingsArray(config)
}
