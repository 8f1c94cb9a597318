package com.intellij.docker.agent.devcontainers.feautures

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import java.nio.file.Path

/**
 * The configuration after the features are set up, and what to remove once the devcontainer is built.
 */
data class DevcontainerFeaturesContext(val config: DevcontainerBuildConfig, val cleanup: suspend () -> Unit = {})

/**
 * Features are installed from their OCI registries into a new image layer. That is not done here: a model with
 * features fails, and a model without them goes on unchanged.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun setupFeatures(config: DevcontainerBuildConfig, image: DockerAgentImage, agent: DockerAgent, workingDir: Path): DevcontainerFeaturesContext {
  val features = config.devcontainerJsonModel.features
  // A null or empty features map passes; any feature aborts the build, naming all features in the
  // message.
  if (!features.isNullOrEmpty()) {
    throw ApiTaskException("Dev Container features can't be installed here: ${features.keys.joinToString(", ")}")
  }
  // Without features the configuration is returned unchanged, with nothing to clean up.
  return DevcontainerFeaturesContext(config)
}
