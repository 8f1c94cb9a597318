/*
 * Getter function object that returns the configuration's isUpNoRecreate flag as it stands.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object IsNoRecreate : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = it.isUpNoRecreate
}
