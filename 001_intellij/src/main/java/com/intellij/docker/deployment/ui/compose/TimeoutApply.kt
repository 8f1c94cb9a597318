/*
 * Stores the timeout text field's content into upTimeout, going through ifVisibleOrNull with a
 * TimeoutTextGetter bound to the same component.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.docker.ui.utils.ifVisibleOrNull
import com.intellij.ui.components.JBTextField

internal object TimeoutApply : (DockerDeploymentConfiguration, LabeledComponentWithSuffix<JBTextField>) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, c: LabeledComponentWithSuffix<JBTextField>) {
    // A null result is saved as an empty string, which TimeoutVisible reads as hidden.
    s.upTimeout = ifVisibleOrNull(c, TimeoutTextGetter(c)) ?: ""
  }
}
