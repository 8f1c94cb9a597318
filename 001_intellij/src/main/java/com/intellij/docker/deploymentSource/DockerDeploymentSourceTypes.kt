package com.intellij.docker.deploymentSource

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType

/**
 * A kind of Docker deployment with one source: what it deploys is in the run configuration's settings.
 */
abstract class DockerSingletonDeploymentSourceType(id: String, private val presentableName: String) : DeploymentSourceType<DeploymentSource>(id) {
  /**
   * One source per type, made with it, so every call returns the same object and sources compare
   * by identity.
   */
  private val source = object : DeploymentSource {
    override fun getPresentableName(): String = this@DockerSingletonDeploymentSourceType.presentableName
    override fun getType(): DeploymentSourceType<*> = this@DockerSingletonDeploymentSourceType
  }

  fun getSingletonSource(): DeploymentSource = source
}

/** Deploys an image, pulled when the engine does not have it, and a container from it. */
class DockerImageDeploymentSourceType private constructor() : DockerSingletonDeploymentSourceType("DockerImage", "Docker Image") {
  companion object {
    /**
     * The private constructor leaves this instance as the only one of the type.
     */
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

/**
 * Starts the services of Docker Compose files (`docker compose up`); whether the images are built first is the settings'
 * [DockerDeploymentConfiguration.isUpBuild].
 */
class DockerComposeDeploymentSourceType private constructor() : DockerSingletonDeploymentSourceType("DockerCompose", "Docker Compose") {
  fun isForceBuild(configuration: DockerDeploymentConfiguration): Boolean = configuration.isUpBuild

  fun applyForceBuild(configuration: DockerDeploymentConfiguration, forceBuild: Boolean) {
    configuration.isUpBuild = forceBuild
  }

  companion object {
    private val INSTANCE = DockerComposeDeploymentSourceType()

    @JvmStatic
    fun getInstance(): DockerComposeDeploymentSourceType = INSTANCE
  }
}

/**
 * Refuses a `docker compose up --timeout` that is not a whole number of seconds; an empty one is the default.
 */
fun checkTimeout(configuration: DockerDeploymentConfiguration) {
  val timeout = configuration.upTimeout.trim()
  // Example: "" and " 30 " pass. "-1", "1.5", "abc" and numbers beyond Int fail with an
  // IllegalArgumentException carrying the message.
  require(timeout.isEmpty() || (timeout.toIntOrNull() ?: -1) >= 0) {
    DockerBundle.message("DockerComposeDeploymentEditor.up.timeout.invalid", timeout)
  }
}

/** The problem a failed check reports, null when there was none. */
fun Throwable?.toValidationInfo(): ValidationInfo? = this?.let { ValidationInfo(it.message ?: it.toString()) }
