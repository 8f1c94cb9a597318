/*
 * Setter that stores v in isUpDetach; AttachToVariants pairs it with IsUpDetach for the detach
 * variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object SetUpDetach : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpDetach = v
  }
}
