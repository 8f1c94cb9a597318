/*
 * Wires the compose up timeout fragment: its name, hint and description come from DockerBundle,
 * and its apply, reset, visibility, editor lookup and validation are the Timeout objects in this
 * package.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.LabeledComponentWithSuffix
import com.intellij.execution.ui.utils.Fragment
import com.intellij.ui.components.JBTextField

internal object TimeoutFragmentConfigurer :
  (Fragment<DockerDeploymentConfiguration, LabeledComponentWithSuffix<JBTextField>>) -> Unit {
  override fun invoke(fragment: Fragment<DockerDeploymentConfiguration, LabeledComponentWithSuffix<JBTextField>>) {
    fragment.run {
      name = DockerBundle.message("DockerComposeDeploymentEditor.up.timeout.name")
      // TimeoutApply and TimeoutReset move upTimeout in opposite directions between configuration
      // and field, so both must use the same property.
      apply = TimeoutApply
      visible = TimeoutVisible
      editorGetter = TimeoutEditorGetter
      reset = TimeoutReset
      actionHint =
        DockerBundle.message("DockerComposeDeploymentEditor.up.timeout.hint")
      actionDescription =
        DockerBundle.message("DockerComposeDeploymentEditor.up.timeout.desc")
      // TimeoutValidation checks the configuration's stored upTimeout, not the field text.
      validation = TimeoutValidation
    }
  }
}
