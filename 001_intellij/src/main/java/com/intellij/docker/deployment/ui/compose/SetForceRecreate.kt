/*
 * Setter function object that assigns its Boolean argument v to s.isUpForceRecreate, the
 * counterpart of the IsForceRecreate getter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object SetForceRecreate : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpForceRecreate = v
  }
}
