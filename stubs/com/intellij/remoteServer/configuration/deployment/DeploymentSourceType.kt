// Stand-in for the remote-servers framework's kinds of deployment sources.
package com.intellij.remoteServer.configuration.deployment

abstract class DeploymentSourceType<S : DeploymentSource>(val id: String)
