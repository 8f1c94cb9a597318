package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.cli.model.DockerCliImageBuilder
import com.intellij.docker.agent.cli.model.asDockerBuildCommandlineArgs
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import java.nio.file.Path

internal class DockerDevcontainerFromModelBuilder(config: DevcontainerBuildConfig, strategy: DevcontainerBuildStrategy) :
  DevcontainerFromModelBuilder(config, strategy) {
  override suspend fun buildDevcontainer(agent: DockerAgent, devcontainerDir: Path, pathMapper: DockerAgentPathMapper): Devcontainer {
    // A full deploy must yield a created container; a missing container id fails the build instead
    // of returning a partial devcontainer.
    val containerId = deployWithResult(onlyImage = false, agent, pathMapper, devcontainerDir).createdAgentContainer?.containerId
                      ?: error("Cannot create devcontainer")

    // The container is looked up again after deploy so the devcontainer is built from its current
    // state; a lookup failure is rethrown and an absent container is an error.
    return agent.findContainer(containerId).getOrThrow()?.let { Devcontainer.asDevcontainer(it) }
           ?: error("Cannot find devcontainer with id: $containerId")
  }

  override suspend fun buildImage(agent: DockerAgent, devcontainerDir: Path): DockerAgentImage {
    // Image-only builds keep paths as they are
    return deployWithResult(onlyImage = true, agent, DockerAgentPathMapper { it }, devcontainerDir).agentImage
           ?: error("Cannot create image")
  }

  /**
   * Shared by both build paths; onlyImage decides whether the result carries an image or a created
   * container.
   */
  private suspend fun deployWithResult(
    onlyImage: Boolean,
    agent: DockerAgent,
    pathMapper: DockerAgentPathMapper,
    devcontainerDir: Path,
  ): DockerAgentApplication.ContainerUpdateResult {
    val deploymentConfig = createDeploymentConfig(config, onlyImage, devcontainerDir)
    // The build runs through docker buildx with the deployment config turned into build arguments,
    // using the devcontainer directory as the build context.
    val imageBuilder = DockerCliImageBuilder(
      agent.cliFacade.docker(),
      buildCommand = listOf("buildx", "build", *deploymentConfig.asDockerBuildCommandlineArgs().toTypedArray()),
      context = devcontainerDir.toString()
    )

    return agent
      .createDeployment(deploymentConfig, pathMapper)
      .deploy(imageBuilder)
  }
}
