/*
 * Entry point for building a devcontainer: the strategy supplies a build context, and
 * buildDevcontainerFromContext builds the devcontainer inside withBuildContext.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object DevcontainerBuildingFacade {
  /**
   * Shared logger for the building steps.
   */
  val logger: Logger = LoggerFactory.getLogger(DevcontainerBuildingFacade::class.java)

  /**
   * Builds the devcontainer the strategy describes and runs its lifecycle commands.
   */
  suspend fun buildDevcontainer(agent: DockerAgent, strategy: DevcontainerBuildStrategy, pathMapper: DockerAgentPathMapper): Devcontainer =
    strategy.withBuildContext { buildDevcontainerFromContext(strategy, agent, pathMapper, it) }
}
