/*
 * Turns an exception from checkTimeout on the configuration into a ValidationInfo attached to the
 * timeout text field.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.deploymentSource.checkTimeout
import com.intellij.docker.deploymentSource.toValidationInfo
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField

internal object TimeoutValidation : (DockerDeploymentConfiguration, LabeledComponentWithSuffix<JBTextField>) -> ValidationInfo? {
  /**
   * On success exceptionOrNull gives null, and toValidationInfo is called on that nullable value;
   * the safe call skips forComponent when it returns null.
   */
  override fun invoke(s: DockerDeploymentConfiguration, c: LabeledComponentWithSuffix<JBTextField>): ValidationInfo? =
    runCatching { checkTimeout(s) }.exceptionOrNull().toValidationInfo()?.forComponent(c.component)
}
