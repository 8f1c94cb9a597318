/*
 * Fills the compose files text field from a configuration by asking the editor for that
 * configuration's compose files and passing their absolute paths.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.openapi.ui.LabeledComponent

internal class ComposeFilesConfigurer(private val editor: DockerComposeDeploymentEditor) :
  (DockerDeploymentConfiguration, LabeledComponent<ComposeFilesTextFieldEx>) -> Unit {
  override operator fun invoke(s: DockerDeploymentConfiguration, c: LabeledComponent<ComposeFilesTextFieldEx>) =
    c.component.setConfigurationFiles(editor.computeComposeFiles(s).map { it.absolutePath })
}
