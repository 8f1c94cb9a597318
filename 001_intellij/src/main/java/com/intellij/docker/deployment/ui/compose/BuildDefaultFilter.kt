/*
 * Selects the default build variant only when isUpNoBuild is off and the editor's current source
 * type does not report force-build.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

class BuildDefaultFilter(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean =
    !it.isUpNoBuild && !editor.myDeploymentSourceType.isForceBuild(it)
}
