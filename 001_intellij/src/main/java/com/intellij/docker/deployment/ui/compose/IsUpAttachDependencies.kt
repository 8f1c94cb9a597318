/*
 * Getter that returns isUpAttachDependencies; AttachToVariants passes it as the getter of the
 * isUpAttachDependencies variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object IsUpAttachDependencies : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = it.isUpAttachDependencies
}
