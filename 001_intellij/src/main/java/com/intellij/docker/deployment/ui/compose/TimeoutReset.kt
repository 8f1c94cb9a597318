/*
 * Fills the timeout text field from upTimeout, the reverse of TimeoutApply; a blank stored value
 * gives a blank field.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.ui.components.JBTextField

internal object TimeoutReset : (DockerDeploymentConfiguration, LabeledComponentWithSuffix<JBTextField>) -> Unit {
  override fun invoke(s: DockerDeploymentConfiguration, c: LabeledComponentWithSuffix<JBTextField>) {
    c.component.text = s.upTimeout
  }
}
