/*
 * Validates the no-start variant by asking the editor for an incompatibility error that names
 * no-start together with whichever of the detach and attach-dependencies options are enabled.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.openapi.ui.ValidationInfo

class NoStartValidation(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> ValidationInfo? {
  override fun invoke(it: DockerDeploymentConfiguration): ValidationInfo? {
    return editor.incompatibleElementsErrorFor(
      message("DockerComposeDeploymentEditor.up.no.start.desc"),
      buildList {
        if (it.isUpDetach) add(message("DockerComposeDeploymentEditor.up.detach.desc"))
        if (it.isUpAttachDependencies) add(message("DockerComposeDeploymentEditor.up.attach.deps.desc"))
      }
    )
  }
}
