/*
 * Turns a single log-driver option value into a docker-java logging type on the command's log
 * configuration, and rejects any value that matches no type.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.LogConfig
import com.intellij.docker.agent.cli.model.CliParserBase.IllegalOptionException
import com.intellij.docker.agent.cli.model.CliParserBase.SingleValueHandler
import org.apache.commons.cli.Option

internal class DockerRunCliParserLogDriverHandler(option: Option) : SingleValueHandler<CreateContainerCmd>(option) {

  override fun handleEachValue(value: String) {
    // Matching is exact and case-sensitive against each entry's type string. A value that differs
    // from a known type only in case finds no entry and throws IllegalOptionException.
    val toUse = LogConfig.LoggingType.entries.firstOrNull { it.type == value } ?: throw IllegalOptionException(option, value)
    DockerRunCliParser.getOrCreateLogConfig(cmd).type = toUse
  }
}
