/*
 * Validates the detach option by listing each conflicting setting currently in effect. It passes
 * that list, together with the detach description, to the editor's incompatibleElementsErrorFor.
 * Conflicts come from the visible exit-code combo box and from the isUpNoStart and
 * isUpAbortOnContainerExit flags, added in that order.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.ValidationInfo

internal class UpDetachValidator(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> ValidationInfo? {
  override fun invoke(it: DockerDeploymentConfiguration): ValidationInfo? {
    val thisName
      = DockerBundle.message("DockerComposeDeploymentEditor.up.detach.desc")
    val othersErrors: MutableList<String> = mutableListOf<String>()
    // This check reads the editor's combo box visibility rather than a configuration field, so its
    // result depends on the current state of the editor UI.
    if (editor.myExitCodeFromComboBox.isVisible) {
      othersErrors.add(DockerBundle.message("DockerComposeDeploymentEditor.up.exit.code.from"))
    }
    if (it.isUpNoStart) {
      val comboBox = DockerBundle.message("DockerComposeDeploymentEditor.up.no.start.desc")
      othersErrors.add(comboBox)
    }
    if (it.isUpAbortOnContainerExit) {
      val comboBox = DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.desc")
      othersErrors.add(comboBox)
    }
    return editor.incompatibleElementsErrorFor(thisLongName = thisName,
                                               othersLongNames = othersErrors)
  }
}
