/*
 * Writes the given boolean straight into the configuration's compatibility-mode flag, so both true
 * and false are stored.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object CompatibilityModeSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(configuration: DockerDeploymentConfiguration, value: Boolean) {
    configuration.isEnableCompatibilityMode = value
  }
}
