/*
 * Shows the timeout setting only when upTimeout contains non-whitespace text.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object TimeoutVisible : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration) = it.upTimeout.isNotBlank()
}
