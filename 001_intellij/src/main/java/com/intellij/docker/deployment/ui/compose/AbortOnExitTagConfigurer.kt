/*
 * Fills the compose up abort-on-exit tag with an action hint, a visibility rule and two variants.
 * The default variant counts as selected while the flag is off. The abort variant counts as
 * selected while the flag is on, and choosing it writes the flag through the shared setter object.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.VariantableTag

class AbortOnExitTagConfigurer(private val editor: DockerComposeDeploymentEditor) : (VariantableTag<DockerDeploymentConfiguration, String>) -> Unit {
  override fun invoke(tag: VariantableTag<DockerDeploymentConfiguration, String>) {
    tag.actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.group.abort.hint")
    // The tag is shown only while the flag is set, so a configuration in the default state leaves
    // it hidden.
    tag.visible = AbortOnExitVisible
    tag.variant("default", DockerBundle.message("DockerComposeDeploymentEditor.up.group.abort.default"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.group.abort.default.hint"),
                getter = NoAbortOnExitVisible)
    // The validator returns an error whenever detach is also enabled, through the editor's
    // incompatible-elements message.
    tag.variant("isUpAbortOnContainerExit", DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.name"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.actionHint"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.desc"),
                AbortOnExitCheckedFilter, AbortOnExitCheckedSetter,
                validator = DetachValidation(editor))
  }
}
