/*
 * Passes the optional CPU period, null included, to the host config from
 * DockerRunCliParser.findOrCreateHostConfig.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object CpuPeriodSetter : (CreateContainerCmd, Long?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: Long?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withCpuPeriod(value)
  }
}
