/*
 * Passes the optional block IO weight, null included, to the host config from
 * DockerRunCliParser.findOrCreateHostConfig.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object BlkioWeightSetter : (CreateContainerCmd, Int?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: Int?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withBlkioWeight(value)
  }
}
