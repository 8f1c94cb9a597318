/*
 * Decides tag visibility: it is true only when abort-on-container-exit is set, the same test as
 * AbortOnExitCheckedFilter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object AbortOnExitVisible : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = it.isUpAbortOnContainerExit
}
