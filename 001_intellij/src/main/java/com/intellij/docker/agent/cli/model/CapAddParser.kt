/*
 * Turns a name into the Capability constant of exactly that name; unknown names throw.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.model.Capability

internal object CapAddParser : (String) -> Capability {
  override fun invoke(name: String): Capability = Capability.valueOf(name)
}
