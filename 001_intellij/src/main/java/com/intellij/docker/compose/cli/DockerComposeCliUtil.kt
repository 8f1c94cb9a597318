package com.intellij.docker.compose.cli

import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.cli.CliExecutor
import com.intellij.execution.configuration.EnvironmentVariablesData

/**
 * In collectEnvironmentVariablesMap the settings' value wins on a name in both maps;
 * composeOrDockerIfV2 throws ClassCastException if docker() is no CliExecutor.
 */
object DockerComposeCliUtil {
  /** The environment of a compose run: the IDE's own when the settings pass it on, then the settings' variables. */
  @JvmStatic
  fun collectEnvironmentVariablesMap(envsData: EnvironmentVariablesData): Map<String, String> =
    (if (envsData.isPassParentEnvs) System.getenv() else emptyMap()) + envsData.envs

  /**
   * The CLI that runs `docker compose`: the connection's docker, whose compose plug-in (Compose V2) takes the `compose` command
   * lines; a separate docker-compose executable is not looked for.
   */
  @JvmStatic
  fun composeOrDockerIfV2(cliFacade: DockerCliFacade): CliExecutor = cliFacade.docker() as CliExecutor
}
