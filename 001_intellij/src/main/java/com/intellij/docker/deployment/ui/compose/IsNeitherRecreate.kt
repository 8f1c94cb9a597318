/*
 * Predicate that is true only when both isUpForceRecreate and isUpNoRecreate are false, the exact
 * negation of IsForceOrNoRecreate.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object IsNeitherRecreate : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean {
    return !it.isUpForceRecreate && !it.isUpNoRecreate
  }
}
