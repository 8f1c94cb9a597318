/*
 * Stores the chosen value in the no-start flag, the write side of the no-start variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object NoStartSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, noStart: Boolean) {
    s.isUpNoStart = noStart
  }
}
