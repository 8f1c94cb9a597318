/*
 * Stores the optional cgroup parent string, null included, on the host config from
 * DockerRunCliParser.findOrCreateHostConfig.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object CgroupParentSetter : (CreateContainerCmd, String?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, value: String?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withCgroupParent(value)
  }
}
