/*
 * Reads the compatibility-mode flag from a Docker deployment configuration, acting as the getter
 * half of a tag binding.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object CompatibilityModeGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(configuration: DockerDeploymentConfiguration): Boolean {
    return configuration.isEnableCompatibilityMode
  }
}
