/*
 * Getter function object that reads isUpForceRecreate and returns it unchanged, with no other
 * checks.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration

internal object IsForceRecreate : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(it: DockerDeploymentConfiguration): Boolean = it.isUpForceRecreate
}
