/*
 * Passes the parsed Long option value, which may be null, to the host config's withShmSize.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

object ShmSizeHandler : (CreateContainerCmd, Long?) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, size: Long?) {
    (DockerRunCliParser.findOrCreateHostConfig(cmd)).withShmSize(size);
  }
}
