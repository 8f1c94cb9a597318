package com.intellij.docker.utils

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteServer.runtime.deployment.DeploymentTask

/**
 * In a debug run of a deployment with a debug port, the remote debugger would attach to the deployed container there; the
 * host's debugger is not part of this build, so that is only logged.
 */
internal fun startDebuggerIfPossible(task: DeploymentTask<DockerDeploymentConfiguration>, runtime: DockerRuntimeBase) {
  if (!task.isDebugMode) return
  // Only a debug run of a deployment that sets a debug port gets here; any other returns without
  // logging anything.
  val port = task.configuration.debugPort ?: return
  Logger.getInstance(DockerDeploymentConfiguration::class.java).warn("No debugger to attach to ${runtime.presentableName} on port $port")
}
