/*
 * Shows the exit-code setting only when upExitCodeFromService holds non-whitespace text.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object ExitCodeVisible : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration) = it.upExitCodeFromService.isNotBlank()
}
