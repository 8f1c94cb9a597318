/*
 * Accepts a configuration when isUpDetach or isUpAttachDependencies is set, the exact complement
 * of NotUpModeFilter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object UpModeFilter : (DockerDeploymentConfiguration) -> Boolean {
  override operator fun invoke(configuration: DockerDeploymentConfiguration) = configuration.isUpDetach || configuration.isUpAttachDependencies
}
