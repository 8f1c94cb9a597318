/*
 * Stores the given boolean as the abort-on-container-exit flag, with the same effect as
 * AbortOnExitCheckedSetter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object AbortOnExitSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpAbortOnContainerExit = v
  }
}
