/*
 * Getter for the force-build variant that defers to the editor's deployment source type, read
 * afresh on each call.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

class ForceBuildFilter(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = editor.myDeploymentSourceType.isForceBuild(it)
}
