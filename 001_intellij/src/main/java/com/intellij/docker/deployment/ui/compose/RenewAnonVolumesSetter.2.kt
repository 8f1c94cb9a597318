package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

/**
 * The renew tag is stored in isUpRecreateAnonVolumes, a flag whose name differs from the tag's.
 */
object RenewAnonVolumesSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, renewAnonVolumes: Boolean) {
    s.isUpRecreateAnonVolumes = renewAnonVolumes
  }
}
