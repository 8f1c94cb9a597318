/*
 * Getter for the default abort variant: it is true while abort-on-container-exit is off, the
 * inverse of AbortOnExitVisible.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object NoAbortOnExitVisible : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = !it.isUpAbortOnContainerExit
}
