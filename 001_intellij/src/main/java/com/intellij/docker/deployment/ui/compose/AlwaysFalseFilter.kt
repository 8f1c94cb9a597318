/*
 * A configuration predicate that rejects every deployment configuration, whatever its settings.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object AlwaysFalseFilter : (DockerDeploymentConfiguration) -> Boolean {
  override operator fun invoke(configuration: DockerDeploymentConfiguration) = false
}
