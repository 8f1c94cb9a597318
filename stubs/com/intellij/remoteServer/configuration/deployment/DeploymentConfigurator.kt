// Stand-in for the platform's remote-servers framework: makes the settings of a run configuration that deploys a source to a server.
package com.intellij.remoteServer.configuration.deployment

abstract class DeploymentConfigurator<D : Any, S : Any> {
  abstract fun createDefaultConfiguration(source: DeploymentSource): D
}
