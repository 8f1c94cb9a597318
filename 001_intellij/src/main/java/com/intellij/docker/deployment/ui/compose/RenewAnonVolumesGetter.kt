/*
 * Reads the renew-anonymous-volumes flag from a deployment configuration, for use as a getter
 * function.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object RenewAnonVolumesGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration) = it.isUpRenewAnonVolumes
}
