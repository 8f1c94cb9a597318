/*
 * Writes the exit-code service chosen in the editor's shared combo box model into
 * upExitCodeFromService of a deployment configuration.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.docker.ui.utils.ifVisibleOrNull
import com.intellij.openapi.ui.ComboBox

internal class ExitCodeApply(private val editor: DockerComposeDeploymentEditor) :
  (DockerDeploymentConfiguration, LabeledComponentWithSuffix<ComboBox<String>>) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, c: LabeledComponentWithSuffix<ComboBox<String>>) {
    // A null result is stored as an empty string, which ExitCodeVisible treats as hidden.
    s.upExitCodeFromService = ifVisibleOrNull(c, ExitCodeTextGetter(editor)) ?: ""
  }
}
