/*
 * Unwraps the exit-code combo box from its LabeledComponentWithSuffix so callers get the editor
 * component itself.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.openapi.ui.ComboBox

internal object ExitCodeEditorGetter : (LabeledComponentWithSuffix<ComboBox<String>>) -> ComboBox<String> {
  override fun invoke(it: LabeledComponentWithSuffix<ComboBox<String>>) = it.component
}
