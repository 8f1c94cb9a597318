package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerComposeRemoveImagesOnDown
import com.intellij.docker.DockerDeploymentConfiguration

/**
 * Only the selected variant writes its value, like the other remove-images setters.
 */
object RemoveImagesLocalSetter : (DockerDeploymentConfiguration, Boolean) -> Unit {
  override fun invoke(configuration: DockerDeploymentConfiguration, value: Boolean) {
    // An unselected variant writes nothing, so it cannot overwrite the value the selected one
    // wrote.
    if (value) configuration.removeImagesOnComposeDown = DockerComposeRemoveImagesOnDown.LOCAL
  }
}
