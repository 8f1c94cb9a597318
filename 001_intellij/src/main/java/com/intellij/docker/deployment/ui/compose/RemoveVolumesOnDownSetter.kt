/*
 * Writes the boolean unconditionally into the remove-volumes-on-compose-down flag, so clearing the
 * toggle stores false as well.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object RemoveVolumesOnDownSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(configuration: DockerDeploymentConfiguration, value: Boolean) {
    configuration.isRemoveVolumesOnComposeDown = value
  }
}
