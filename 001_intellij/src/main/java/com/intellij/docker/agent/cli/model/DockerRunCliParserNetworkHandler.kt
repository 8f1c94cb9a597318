/*
 * Sends one network option value either to disabling the container's network or to the network
 * mode of the host configuration found or created for the command.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.cli.model.CliParserBase.SingleValueHandler
import org.apache.commons.cli.Option

internal class DockerRunCliParserNetworkHandler(option: Option) : SingleValueHandler<CreateContainerCmd>(option) {

  override fun handleEachValue(value: String) {
    // "none" matches ignoring case, so "NONE" disables networking and sets no network mode. Any
    // other value, such as "bridge", becomes the mode unchecked.
    if ("none".equals(value, true)) {
      cmd.withNetworkDisabled(true)
    }
    else {
      DockerRunCliParser.findOrCreateHostConfig(cmd).withNetworkMode(value)
    }
  }
}
