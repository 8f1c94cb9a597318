/*
 * Writes the chosen boolean into the configuration's abort-on-container-exit flag, acting as the
 * setter of the abort variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object AbortOnExitCheckedSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpAbortOnContainerExit = v
  }
}
