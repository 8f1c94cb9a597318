/*
 * Configures a run-configuration tag for compatibility mode by installing the matching setter and
 * getter objects and attaching a localized action hint from DockerBundle.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.Tag

object CompatibilityModeTag : (Tag<DockerDeploymentConfiguration>) -> Unit {
  override fun invoke(tag: Tag<DockerDeploymentConfiguration>) {
    tag.setter = CompatibilityModeSetter
    tag.getter = CompatibilityModeGetter
    tag.actionHint = DockerBundle.message("DockerComposeDeploymentEditor.enable.compatibility.mode.hint")
  }
}
