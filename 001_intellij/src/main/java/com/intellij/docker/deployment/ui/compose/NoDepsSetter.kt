/*
 * Stores the chosen value in the no-deps flag, the write side of the no-deps variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object NoDepsSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, noDeps: Boolean) {
    s.isUpNoDeps = noDeps
  }
}
