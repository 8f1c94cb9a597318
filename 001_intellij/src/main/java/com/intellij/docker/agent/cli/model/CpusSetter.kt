package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal object CpusSetter : (CreateContainerCmd, Double) -> Unit {
  override fun invoke(cmd: CreateContainerCmd, ratio: Double) {
    // Zero is allowed and gives a quota of zero.
    if (ratio < 0) {
      throw CliParserBase.IllegalOptionException("'--cpus' value should not be negative")
    }
    // '--cpus' is expressed as a quota relative to a fixed CFS period
    val DEFAULT_PERIOD = 100000
    // Example: 1.5 gives period 100000 and quota 150000; fractions below one microsecond are
    // truncated by toInt.
    DockerRunCliParser.findOrCreateHostConfig(cmd).withCpuPeriod(DEFAULT_PERIOD.toLong())
      .withCpuQuota((ratio * DEFAULT_PERIOD).toInt().toLong())
  }
}
