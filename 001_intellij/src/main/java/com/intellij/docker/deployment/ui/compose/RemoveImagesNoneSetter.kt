/*
 * Stores NONE as the image-removal mode when this variant is chosen.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerComposeRemoveImagesOnDown
import com.intellij.docker.DockerDeploymentConfiguration

object RemoveImagesNoneSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  /**
   * A false value is ignored, so the mode only leaves NONE when a setter such as
   * RemoveImagesAllSetter writes another value.
   */
  override fun invoke(configuration: DockerDeploymentConfiguration, value: Boolean) {
    // Only the selected variant writes its value
    if (value) configuration.removeImagesOnComposeDown = DockerComposeRemoveImagesOnDown.NONE
  }
}
