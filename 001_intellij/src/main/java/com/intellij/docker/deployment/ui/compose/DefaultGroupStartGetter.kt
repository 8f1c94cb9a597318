/*
 * True only when neither the no-start nor the no-deps flag is set, marking the default variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object DefaultGroupStartGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean {
    return !it.isUpNoStart && !it.isUpNoDeps
  }
}
