/*
 * Treats image removal as enabled for every mode other than NONE, so ALL and LOCAL both read as
 * true here.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerComposeRemoveImagesOnDown
import com.intellij.docker.DockerDeploymentConfiguration

object RemoveImagesEnabledGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(configuration: DockerDeploymentConfiguration): Boolean {
    return configuration.removeImagesOnComposeDown != DockerComposeRemoveImagesOnDown.NONE
  }
}
