/*
 * Drops every parsed capability on the host config from DockerRunCliParser.findOrCreateHostConfig,
 * spreading the array into withCapDrop as varargs.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Capability

internal object CapDropSetter : (CreateContainerCmd, Array<Capability>) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, cap: Array<Capability>) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withCapDrop(*cap)
  }
}
