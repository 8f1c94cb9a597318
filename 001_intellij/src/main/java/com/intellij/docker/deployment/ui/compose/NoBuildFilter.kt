/*
 * Getter for the no-build variant, true exactly when the configuration's isUpNoBuild flag is set.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object NoBuildFilter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = it.isUpNoBuild
}
