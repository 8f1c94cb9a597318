/*
 * Reads the remove-volumes-on-compose-down flag from a configuration, serving as the getter half
 * of a tag binding.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object RemoveVolumesOnDownGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(configuration: DockerDeploymentConfiguration): Boolean {
    return configuration.isRemoveVolumesOnComposeDown
  }
}
