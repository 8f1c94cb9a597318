/*
 * Reads the no-start flag, the read side of the group-start tag's no-start variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object NoStartGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean {
    return it.isUpNoStart
  }
}
