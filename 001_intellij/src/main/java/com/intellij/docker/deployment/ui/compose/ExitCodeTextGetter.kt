/*
 * Reads the current exit-code selection from the editor's shared combo box model; the labeled
 * argument is ignored.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.openapi.ui.ComboBox

internal class ExitCodeTextGetter(private val editor: DockerComposeDeploymentEditor) :
  (LabeledComponentWithSuffix<ComboBox<String>>) -> String? {
  /**
   * The cast keeps null, so an empty selection comes back as null.
   */
  override fun invoke(labeled: LabeledComponentWithSuffix<ComboBox<String>>) =
    editor.myExitCodeComboBoxModel.selected as String?
}
