/*
 * Builds the tag that chooses how compose up stops containers, setting its hint, its visibility
 * and its two variants with texts taken from DockerBundle.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.VariantableTag

/**
 * Configures the stop-containers tag with two variants: "default" and "isUpAbortOnContainerExit",
 * the latter checked by a DetachValidation bound to the editor.
 */
internal class StopContainersVariantConfigurer(private val editor: DockerComposeDeploymentEditor) :
  (VariantableTag<DockerDeploymentConfiguration, String>) -> Unit {
  override fun invoke(variantableTag: VariantableTag<DockerDeploymentConfiguration, String>) {
    variantableTag.apply {
      actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.group.stop.containers.hint")
      // The tag's visibility uses AbortOnExitVisible, the same predicate the second variant uses
      // as its state.
      visible = AbortOnExitVisible
      // The default variant follows NoAbortOnExitVisible and passes null where the second variant
      // passes a description and AbortOnExitCheckedSetter.
      variant(
        "default",
        DockerBundle.message("DockerComposeDeploymentEditor.up.group.stop.containers.default"),
        DockerBundle.message("DockerComposeDeploymentEditor.up.group.stop.containers.default.hint"),
        null,
        NoAbortOnExitVisible,
        null
      )
      // Only this variant gets a validation; AbortOnExitCheckedSetter writes its state back to the
      // configuration.
      variant(
        "isUpAbortOnContainerExit",
        DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.name"),
        DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.actionHint"),
        DockerBundle.message("DockerComposeDeploymentEditor.up.abort.on.exit.desc"),
        AbortOnExitVisible,
        AbortOnExitCheckedSetter,
        DetachValidation(editor)
      )
    }
  }
}
