/*
 * Passes the optional cpuset CPUs string unparsed, null included, to the host config from
 * DockerRunCliParser.findOrCreateHostConfig.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object CpusetCpusSetter : (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: String?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withCpusetCpus(value)
  }
}
