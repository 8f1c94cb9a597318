// Stand-in for the remote-servers framework's deployment sources: what a run configuration deploys, and its kind.
package com.intellij.remoteServer.configuration.deployment

interface DeploymentSource {
  val presentableName: String
  val type: DeploymentSourceType<*>
}

abstract class DeploymentSourceType<S : DeploymentSource>(val id: String)
