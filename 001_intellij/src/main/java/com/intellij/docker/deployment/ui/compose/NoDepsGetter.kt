/*
 * Reads the configuration's no-deps flag for the group-start tag's no-deps variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object NoDepsGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean {
    return it.isUpNoDeps
  }
}
