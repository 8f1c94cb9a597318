package com.intellij.docker.remote.run.runtime

import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.settings.DockerEnvVar
import java.io.File

/**
 * The deployment of a remote run: a container of the image [imageTag], which it does not pull, created and not started.
 */
class DockerAgentDeploymentConfigImpl(val imageTag: String) : DockerAgentDeploymentConfig {
  /**
   * No Dockerfile, build arguments or options, so nothing is built. Since the image is never
   * pulled, it must already be on the engine.
   */
  override val file: File? get() = null
  override val buildArgs: Array<DockerEnvVar>? get() = null
  override val customBuildOptions: Array<String>? get() = null
  override val imageTags: Array<String> get() = arrayOf(imageTag)
  override val isBuildImageOnly: Boolean get() = false
  override val isCreateContainerOnly: Boolean get() = true
  override val pullImage: DockerAgentDeploymentConfig.PullImage get() = DockerAgentDeploymentConfig.PullImage.NEVER
}
