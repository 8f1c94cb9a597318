package com.intellij.docker.deploymentSource

import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType

/**
 * A kind of Docker deployment with one source: what it deploys is in the run configuration's settings.
 */
abstract class DockerSingletonDeploymentSourceType(id: String, private val presentableName: String) : DeploymentSourceType<DeploymentSource>(id) {
  private val source = object : DeploymentSource {
    override val presentableName: String get() = this@DockerSingletonDeploymentSourceType.presentableName
    override val type: DeploymentSourceType<*> get() = this@DockerSingletonDeploymentSourceType
  }

  fun getSingletonSource(): DeploymentSource = source
}

/** Deploys an image, pulled when the engine does not have it, and a container from it. */
class DockerImageDeploymentSourceType private constructor() : DockerSingletonDeploymentSourceType("DockerImage", "Docker Image") {
  companion object {
    private val INSTANCE = DockerImageDeploymentSourceType()

    @JvmStatic
    fun getInstance(): DockerImageDeploymentSourceType = INSTANCE
  }
}

/** Builds an image from a Dockerfile and deploys a container from it. */
class DockerFileDeploymentSourceType private constructor() : DockerSingletonDeploymentSourceType("DockerFile", "Dockerfile") {
  companion object {
    private val INSTANCE = DockerFileDeploymentSourceType()

    @JvmStatic
    fun getInstance(): DockerFileDeploymentSourceType = INSTANCE
  }
}
