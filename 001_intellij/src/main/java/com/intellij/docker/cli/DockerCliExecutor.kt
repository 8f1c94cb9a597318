/*
 * Builds a docker CliExecutor whose executable, environment and process creator come from optional
 * arguments.
 */
package com.intellij.docker.cli

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerSettings
import com.intellij.docker.agent.createEnvVars
import com.intellij.docker.agent.cli.DockerCli

/**
 * The executable is exe or else the settings' Docker path. Env vars from the config's connection
 * hint are merged with additionalEnvs, and additionalEnvs wins on a shared key.
 */
class DockerCliExecutor @JvmOverloads constructor(config: DockerCloudConfiguration? = null,
                                                  exe: String? = null,
                                                  additionalEnvs: Map<String, String> = mapOf()) : CliExecutor(
  exe ?: DockerSettings.getInstance().dockerPath,
  (config?.cliConnectionHint?.createEnvVars() ?: mapOf()) + additionalEnvs,
  config?.cliProcessCreator
), DockerCli {
  /**
   * These are ready-made env pairs to pass in additionalEnvs.
   */
  companion object {
    val ENABLE_BUILDKIT_ENV = "DOCKER_BUILDKIT" to "1"
    val DISABLE_CLI_HINTS_ENV = "DOCKER_CLI_HINTS" to "false"
  }
}
