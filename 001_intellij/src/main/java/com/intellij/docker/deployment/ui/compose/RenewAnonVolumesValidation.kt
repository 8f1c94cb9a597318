/*
 * Validates the renew-anon-volumes tag against the no-recreate option. When no-recreate is set, it
 * asks the editor for an incompatibility error naming both options; otherwise it returns null.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.execution.ui.TagButton
import com.intellij.openapi.ui.ValidationInfo

class RenewAnonVolumesValidation(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration, TagButton) -> ValidationInfo? {
  override fun invoke(s: DockerDeploymentConfiguration, button: TagButton): ValidationInfo? {
    return if (s.isUpNoRecreate) {
      editor.incompatibleElementsErrorFor(message("DockerComposeDeploymentEditor.up.renew.anon.volumes.desc"),
                                          listOf(message("DockerComposeDeploymentEditor.up.no.recreate.desc")))
    }
    else {
      // Null means this tag has no validation problem.
      null
    }
  }
}
