/*
 * Returns true only when both isUpDetach and isUpAttachDependencies are false, the exact negation
 * of UpModeFilter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object NotUpModeFilter : (DockerDeploymentConfiguration) -> Boolean {
  override operator fun invoke(configuration: DockerDeploymentConfiguration) = !configuration.isUpDetach && !configuration.isUpAttachDependencies
}
