/*
 * Stores the chosen value in the remove-orphans flag, the write side of the remove-orphans tag.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object RemoveOrphansSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, removeOrphans: Boolean) {
    s.isUpRemoveOrphans = removeOrphans
  }
}
