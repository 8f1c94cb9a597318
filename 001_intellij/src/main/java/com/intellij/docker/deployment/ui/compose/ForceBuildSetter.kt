/*
 * Setter for the force-build variant that hands the choice to the editor's current deployment
 * source type, which decides where it is stored.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

class ForceBuildSetter(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    editor.myDeploymentSourceType.applyForceBuild(s, v)
  }
}
