/*
 * Setter for the no-build variant, storing the chosen boolean directly in the configuration's
 * isUpNoBuild flag.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object NoBuildSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpNoBuild = v
  }
}
