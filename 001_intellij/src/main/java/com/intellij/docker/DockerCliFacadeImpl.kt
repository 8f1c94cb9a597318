/*
 * Provides CLI access for one Docker connection: a docker executor and a generic executor, both
 * built from the connector's configuration. It also fetches host environment variables. For a
 * local connection it reads this process's environment; otherwise it runs `env` through the
 * connection's process creator.
 */
package com.intellij.docker

import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.cli.CliExecutor
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.util.EnvironmentUtil

class DockerCliFacadeImpl(private val connector: DockerAgentConnector) : DockerCliFacade {
  override suspend fun fetchHostEnvs(): Map<String, String> {
    if (connector.configuration.hasLocalConnectionConfig()) {
      return EnvironmentUtil.getEnvironmentMap()
    }
    // Runs through cliProcessCreator, so `env` executes where the connection's CLI runs.
    val executor = general("env")
    val process = executor.execAsyncWithResult(listOf())
    // Each output line of `env` is parsed as NAME=VALUE
    return process.await().stdOut
      .map { it.trim() }
      .associate { it.substringBefore("=") to it.substringAfter("=", "") }
  }

  override fun docker(exePath: String?): DockerCli = DockerCliExecutor(connector.configuration, exePath)

  override fun general(exePath: String): Cli = CliExecutor(exePath, processCreator = connector.configuration.cliProcessCreator)
}
