/*
 * Reports whether image removal on compose down is switched off, the exact negation of
 * RemoveImagesEnabledGetter for the same configuration.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerComposeRemoveImagesOnDown
import com.intellij.docker.DockerDeploymentConfiguration

object RemoveImagesNoneGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(configuration: DockerDeploymentConfiguration): Boolean {
    return configuration.removeImagesOnComposeDown == DockerComposeRemoveImagesOnDown.NONE
  }
}
