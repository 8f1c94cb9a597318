/*
 * Setter that stores v in isUpAttachDependencies; AttachToVariants registers it for the
 * isUpAttachDependencies variant alongside IsUpAttachDependencies.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object SetUpAttachDependencies : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, v: Boolean) {
    s.isUpAttachDependencies = v
  }
}
