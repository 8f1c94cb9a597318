/*
 * Reports whether image removal on compose down is set to ALL; any other mode, including LOCAL or
 * NONE, reads as false.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerComposeRemoveImagesOnDown
import com.intellij.docker.DockerDeploymentConfiguration

object RemoveImagesAllGetter : (DockerDeploymentConfiguration) -> Boolean {
  override fun invoke(configuration: DockerDeploymentConfiguration): Boolean {
    return configuration.removeImagesOnComposeDown == DockerComposeRemoveImagesOnDown.ALL
  }
}
