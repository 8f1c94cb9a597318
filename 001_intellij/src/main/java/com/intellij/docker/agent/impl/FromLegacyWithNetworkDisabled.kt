/*
 * Writes the nullable network-disabled flag onto a CreateContainerCmd, passing null on as is, and
 * returns the command from withNetworkDisabled.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal object FromLegacyWithNetworkDisabled :
  Function2<CreateContainerCmd, Boolean?, CreateContainerCmd> {
  override fun invoke(p: CreateContainerCmd, v: Boolean?): CreateContainerCmd {
    return p.withNetworkDisabled(v)
  }
}
