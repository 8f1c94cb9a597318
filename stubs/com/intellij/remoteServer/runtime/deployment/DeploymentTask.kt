// Stand-in for the remote-servers framework's deployment task: what to deploy, with which configuration, in which project.
package com.intellij.remoteServer.runtime.deployment

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.deployment.DeploymentSource

interface DeploymentTask<C> {
  val source: DeploymentSource
  val configuration: C
  val project: Project
  val isDebugMode: Boolean
  val executionEnvironment: ExecutionEnvironment
}
