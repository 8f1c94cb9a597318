/*
 * Reads the remove-orphans flag for the remove-orphans tag's getter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object RemoveOrphansGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(s: DockerDeploymentConfiguration): Boolean {
    return s.isUpRemoveOrphans
  }
}
