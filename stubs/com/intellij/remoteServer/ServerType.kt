// Stand-in for the platform's remote-servers framework: a kind of server (a Docker connection, for one), registered under
// com.intellij.remoteServer.type; the framework makes a new server's settings, its run configurations' settings and its
// connections through it.
package com.intellij.remoteServer

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator
import com.intellij.remoteServer.runtime.ServerConnector

abstract class ServerType<C>(val id: String) {
  abstract val presentableName: String

  abstract fun createDefaultConfiguration(): C

  abstract fun createDeploymentConfigurator(project: Project): DeploymentConfigurator<*, RemoteServer<C>>

  /** Connects [server] for the work of [project]. */
  abstract fun createConnector(server: RemoteServer<C>, project: Project): ServerConnector

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ServerType<*>> = ExtensionPointName("com.intellij.remoteServer.type")
  }
}
