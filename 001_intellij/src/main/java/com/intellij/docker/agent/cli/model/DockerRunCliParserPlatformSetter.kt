/*
 * Sets the platform string on the command and hands a null platform to withPlatform as it is.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object DockerRunCliParserPlatformSetter : Function2<CreateContainerCmd, String?, Unit> {
  override fun invoke(cmd: CreateContainerCmd, platform: String?) {
    cmd.withPlatform(platform)
  }
}
