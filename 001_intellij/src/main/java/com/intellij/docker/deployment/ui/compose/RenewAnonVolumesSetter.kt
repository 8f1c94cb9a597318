/*
 * Writes the given boolean into the configuration's renew-anonymous-volumes flag, for use as a
 * setter function.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

object RenewAnonVolumesSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpRenewAnonVolumes = v
  }
}
