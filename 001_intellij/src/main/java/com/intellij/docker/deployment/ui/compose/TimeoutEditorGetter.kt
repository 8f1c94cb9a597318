/*
 * Unwraps the JBTextField from its LabeledComponentWithSuffix; TimeoutFragmentConfigurer installs
 * this as the timeout fragment's editorGetter.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.ui.components.JBTextField

internal object TimeoutEditorGetter : (LabeledComponentWithSuffix<JBTextField>) -> JBTextField {
  override fun invoke(it: LabeledComponentWithSuffix<JBTextField>) = it.component
}
