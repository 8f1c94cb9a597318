package com.intellij.docker

import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.ServerType
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.runtime.ServerConnector

/**
 * The kind of server that a Docker connection is: a new one reaches the engine that DOCKER_HOST names; connecting it makes
 * the connection's [DockerServerRuntime]; its run configurations deploy [DockerDeploymentConfiguration]s.
 */
class DockerCloudType : ServerType<DockerCloudConfiguration>("docker") {
  override val presentableName: String get() = "Docker"

  /** A debug run of a Docker run configuration may attach a remote debugger on its debug port. */
  fun isDebugSupported(): Boolean = true

  /**
   * A new connection takes its settings from the configuration's defaults.
   */
  override fun createDefaultConfiguration(): DockerCloudConfiguration = DockerCloudConfiguration.fromDefaults()

  override fun createDeploymentConfigurator(project: Project): DeploymentConfigurator<DockerDeploymentConfiguration, RemoteServer<DockerCloudConfiguration>> =
    object : DeploymentConfigurator<DockerDeploymentConfiguration, RemoteServer<DockerCloudConfiguration>>() {
      // Every deployment source starts from empty settings, whatever its type.
      override fun createDefaultConfiguration(source: DeploymentSource) = DockerDeploymentConfiguration()
    }

  override fun createConnector(server: RemoteServer<DockerCloudConfiguration>, project: Project): ServerConnector =
    ServerConnector { DockerServerRuntime(project, server).apply { connect() } }

  companion object {
    @JvmStatic
    fun getInstance(): DockerCloudType = EP_NAME.findExtensionOrFail(DockerCloudType::class.java)
  }
}
