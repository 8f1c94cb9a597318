/*
 * Validates the abort-on-exit variant. When detach is enabled, it asks the editor for an error
 * naming the abort option as incompatible with the detach option. Otherwise it returns null,
 * meaning there is no problem.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.ValidationInfo

class DetachValidation(val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> ValidationInfo? {
  override fun invoke(it: DockerDeploymentConfiguration): ValidationInfo? =
    if (it.isUpDetach) editor.incompatibleElementsErrorFor(DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.desc"),
                                                           listOf(DockerBundle.message("DockerComposeDeploymentEditor.up.detach.desc")))
    else null
}
