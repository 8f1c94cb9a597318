// Stand-in for the remote-servers framework's deployment task: what to deploy, with which configuration, in which project.
package com.intellij.remoteServer.runtime.deployment

import com.intellij.openapi.project.Project

interface DeploymentTask<C> {
  val configuration: C
  val project: Project
  val isDebugMode: Boolean
}
