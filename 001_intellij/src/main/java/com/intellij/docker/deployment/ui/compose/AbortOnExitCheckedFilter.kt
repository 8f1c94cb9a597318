/*
 * Reports whether the configuration has abort-on-container-exit set, serving as the abort
 * variant's getter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object AbortOnExitCheckedFilter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = it.isUpAbortOnContainerExit
}
