/*
 * Loads upExitCodeFromService back into the editor's exit-code combo box model, the reverse of
 * ExitCodeApply.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.openapi.ui.ComboBox

internal class ExitCodeReset(private val editor: DockerComposeDeploymentEditor) :
  (DockerDeploymentConfiguration, LabeledComponentWithSuffix<ComboBox<String>>) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, suffix: LabeledComponentWithSuffix<ComboBox<String>>) {
    // The value goes into the shared model, not the passed component, so ExitCodeTextGetter reads
    // it back; the suffix argument is unused.
    editor.myExitCodeComboBoxModel.selectedItem = s.upExitCodeFromService
  }
}
