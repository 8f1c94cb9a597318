/*
 * Shows the build tag when no-build is set or the editor's source type reports force-build; it is
 * the exact negation of BuildDefaultFilter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

class BuildVisible(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean =
    it.isUpNoBuild || editor.myDeploymentSourceType.isForceBuild(it)
}
