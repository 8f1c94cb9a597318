/*
 * Stores ALL as the image-removal mode when this variant is chosen.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerComposeRemoveImagesOnDown
import com.intellij.docker.DockerDeploymentConfiguration

object RemoveImagesAllSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  /**
   * Passing false writes nothing, so the stored mode stays as it was until another setter, such as
   * RemoveImagesNoneSetter, replaces it.
   */
  override fun invoke(configuration: DockerDeploymentConfiguration, value: Boolean) {
    // Only the selected variant writes its value
    if (value) configuration.removeImagesOnComposeDown = DockerComposeRemoveImagesOnDown.ALL
  }
}
