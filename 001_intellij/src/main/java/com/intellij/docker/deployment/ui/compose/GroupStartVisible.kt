/*
 * Decides when the group-start tag is visible: when either the no-start or the no-deps flag is
 * set.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object GroupStartVisible : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean {
    return it.isUpNoStart || it.isUpNoDeps
  }
}
