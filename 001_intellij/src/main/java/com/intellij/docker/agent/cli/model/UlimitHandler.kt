/*
 * Turns the ulimits parsed by the base handler into docker-java Ulimit objects and sets them on
 * the command's host config.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Ulimit
import org.apache.commons.cli.Option

class UlimitHandler(option: Option) :
  DockerRunCliParserBase.UlimitOptionHandler<CreateContainerCmd>(option) {

  private fun toApiLimit(limit: DockerRunCliParserBase.UlimitOptionHandler.CliUlimit) = Ulimit(limit.name, limit.soft, limit.hard)

  override fun handleUlimits(limits: MutableList<DockerRunCliParserBase.UlimitOptionHandler.CliUlimit>) {
    // The parsed list keeps its order, and name, soft and hard map one to one.
    val apiLimits: List<Ulimit> = limits.map { toApiLimit(it) }.toList()
    DockerRunCliParser.findOrCreateHostConfig(cmd).withUlimits(apiLimits)
  }
}
