/*
 * Getter that returns isUpDetach; AttachToVariants uses it to tell whether the detach variant is
 * selected.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object IsUpDetach : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = it.isUpDetach
}
