/*
 * Stores an LXC configuration array on the host configuration that DockerRunCliParser finds or
 * creates for the command, passing a null array along as it is.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.LxcConf

internal object DockerRunCliParserLxcConfSetter : Function2<CreateContainerCmd, Array<LxcConf>?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, confs: Array<LxcConf>?) {
    DockerRunCliParser.findOrCreateHostConfig(cmd).withLxcConf(confs)
  }
}
