/*
 * Passes the optional CPU quota, null included, to the host config from
 * DockerRunCliParser.findOrCreateHostConfig.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object CpuQuotaSetter : (CreateContainerCmd, Long?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, quota: Long?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withCpuQuota(quota)
  }
}
