/*
 * Exposes the remove-orphans-on-compose-down flag of a deployment configuration as a boolean
 * getter function for tag bindings.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object RemoveOrphansOnDownGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(configuration: DockerDeploymentConfiguration): Boolean {
    return configuration.removeOrphansOnComposeDown
  }
}
