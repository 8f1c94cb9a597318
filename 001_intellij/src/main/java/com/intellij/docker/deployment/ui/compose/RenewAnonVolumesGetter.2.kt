package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

/**
 * Reads isUpRecreateAnonVolumes to show the renew tag's state.
 */
object RenewAnonVolumesGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean {
    return it.isUpRecreateAnonVolumes
  }
}
