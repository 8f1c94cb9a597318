/*
 * Validates the attach-dependencies option against isUpNoStart. When that flag is set, it reports
 * the two options as incompatible through the editor's incompatibleElementsErrorFor; when it is
 * not set, it returns null. AttachToVariants attaches it as the validator of the
 * isUpAttachDependencies variant.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.ValidationInfo

internal class UpAttachDependenciesValidator(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> ValidationInfo? {
  override fun invoke(it: DockerDeploymentConfiguration): ValidationInfo? {
    return if (it.isUpNoStart) {
      val thisLongName = DockerBundle.message("DockerComposeDeploymentEditor.up.attach.deps.desc")
      val incompatibleLongName = DockerBundle.message("DockerComposeDeploymentEditor.up.no.start.desc")
      editor.incompatibleElementsErrorFor(thisLongName = thisLongName,
                                          othersLongNames = listOf(incompatibleLongName))
    }
    else {
      null
    }
  }
}
