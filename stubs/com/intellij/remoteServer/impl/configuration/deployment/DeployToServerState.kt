// Stand-in for the remote-servers framework's running of a deployment: the configured server of the run configuration's kind and
// name is connected for the project and handed the deployment task, in the project's coroutines.
package com.intellij.remoteServer.impl.configuration.deployment

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.idea.Container
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.runtime.ServerRuntimeInstance
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
internal fun <S : Any, D : Any> deploy(configuration: DeployToServerRunConfiguration<S, D>, debug: Boolean, environment: ExecutionEnvironment) {
  val manager = RemoteServersManager.getInstance()
  val server = manager.getServers(configuration.serverType).firstOrNull { it.name == configuration.serverName }
               ?: error("No ${configuration.serverType.presentableName} server '${configuration.serverName}'")
  val task = object : DeploymentTask<D> {
    override val source: DeploymentSource = checkNotNull(configuration.deploymentSource) { "${configuration.getName()} deploys nothing" }
    override val configuration: D = checkNotNull(configuration.deploymentConfiguration)
    override val project: Project = configuration.project
    override val isDebugMode: Boolean = debug
    override val executionEnvironment: ExecutionEnvironment = environment
  }
  (configuration.project as Container).coroutineScope.launch {
    (manager.connect(configuration.project, server) as ServerRuntimeInstance<D>).deploy(task)
  }
}
