/*
 * Setter that assigns its Boolean argument to isUpNoRecreate, pairing with the IsNoRecreate
 * getter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object SetNoRecreate : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpNoRecreate = v
  }
}
