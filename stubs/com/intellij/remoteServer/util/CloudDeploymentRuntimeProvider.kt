// Stand-in for the remote-servers framework's cloud deployments: a provider (registered under
// com.intellij.remoteServer.util.deploymentRuntimeProvider) offers more deployment sources to the servers of its type and makes the
// runtime that deploys one of them.
package com.intellij.remoteServer.util

import com.intellij.openapi.project.Project
import com.intellij.remoteServer.ServerType
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager
import com.intellij.remoteServer.runtime.deployment.DeploymentTask

interface CloudDeploymentRuntimeProvider {
  fun getServerType(): ServerType<*>

  fun getDeploymentSources(project: Project): Collection<DeploymentSource>

  @Throws(ServerRuntimeException::class)
  fun createDeploymentRuntime(source: DeploymentSource, serverRuntime: CloudMultiSourceServerRuntimeInstance,
                              deploymentTask: DeploymentTask<out CloudDeploymentNameConfiguration>, logManager: DeploymentLogManager): CloudDeploymentRuntime
}

/** What deploys one source to a cloud server. */
interface CloudDeploymentRuntime

/** A connected cloud server that deploys sources of several kinds. */
interface CloudMultiSourceServerRuntimeInstance

/** The settings of a cloud deployment: the name it deploys under. */
interface CloudDeploymentNameConfiguration

/** A server's failure, with its message. */
open class ServerRuntimeException(message: String?, cause: Throwable? = null) : Exception(message, cause)
