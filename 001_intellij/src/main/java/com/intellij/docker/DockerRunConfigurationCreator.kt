package com.intellij.docker

import com.intellij.execution.ProgramRunnerUtil
import com.intellij.execution.RunManager
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration

/**
 * Makes Docker run configurations of a project and runs them.
 */
class DockerRunConfigurationCreator(private val project: Project) {
  /** The settings of the project's Docker run configuration template, when it deploys [type]; a copy of them. */
  fun createDeploymentConfigurationFromTemplate(type: DeploymentSourceType<*>): DockerDeploymentConfiguration? {
    val template = RunManager.getInstance(project).getConfigurationTemplate(DockerCloudType.getInstance().id)?.configuration
                     // Null when the project has no template for this server type, or when the
                     // template is not a deploy-to-server configuration.
                     as? DeployToServerRunConfiguration<*, *> ?: return null
    // Source types are compared by identity; a template for another type gives null.
    if (template.deploymentSource?.type !== type) return null
    val settings = template.deploymentConfiguration as? DockerDeploymentConfiguration ?: return null
    return DockerDeploymentConfiguration().also { copy ->
      DockerDeploymentConfiguration::class.java.declaredFields.forEach { it.isAccessible = true; it.set(copy, it.get(settings)) }
    }
  }

  /**
   * Adds a run configuration that deploys [source] with [configuration] to [server], named after what it deploys, selects it and
   * runs it.
   */
  fun setupAndFireDeployment(source: DeploymentSource, configuration: DockerDeploymentConfiguration, server: RemoteServer<DockerCloudConfiguration>) {
    // The name falls back from the container name, to the raw comma-separated tag string, to the
    // source's name.
    val name = configuration.containerName ?: configuration.imageTag ?: source.presentableName
    val runConfiguration = DeployToServerRunConfiguration<DockerCloudConfiguration, DockerDeploymentConfiguration>(project, name, DockerCloudType.getInstance())
    runConfiguration.serverName = server.name
    runConfiguration.deploymentSource = source
    runConfiguration.deploymentConfiguration = configuration
    val runManager = RunManager.getInstance(project)
    val settings = runManager.createConfiguration(runConfiguration)
    // The configuration is added before it is selected and run, so it stays in the project's list.
    runManager.addConfiguration(settings)
    runManager.selectedConfiguration = settings
    ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance())
  }
}
