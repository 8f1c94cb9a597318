/*
 * Predicate that returns true when isUpForceRecreate or isUpNoRecreate is set, or when both are.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object IsForceOrNoRecreate : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean {
    return it.isUpForceRecreate || it.isUpNoRecreate
  }
}
