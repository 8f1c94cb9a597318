package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.VariantableTag

/**
 * Fills the "attach to" tag with three variants: default, detach, and attach dependencies.
 */
internal class AttachToVariants(private val editor: DockerComposeDeploymentEditor) :
  (VariantableTag<DockerDeploymentConfiguration, String>) -> Unit {
  override fun invoke(tag: VariantableTag<DockerDeploymentConfiguration, String>) {
    tag.actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.group.attach.to.hint")
    // Visibility is decided by UpModeFilter, separately from which variant is currently
    // selected.
    tag.visible = UpModeFilter
    // The default variant has only a getter, so choosing it sets no flag itself; NotUpModeFilter
    // decides when it counts as selected.
    tag.variant(/* id = */ "default",
                /* name = */ DockerBundle.message("DockerComposeDeploymentEditor.up.group.attach.to.default"),
                /* hint = */ DockerBundle.message("DockerComposeDeploymentEditor.up.group.attach.to.default.hint"),
                getter = NotUpModeFilter)
    // Each variant's getter, setter and validator must refer to the same flag, or the selection
    // and its errors will not match.
    tag.variant(/* id = */ "isUpDetach",
                /* name = */ DockerBundle.message("DockerComposeDeploymentEditor.up.detach.name"),
                /* hint = */ DockerBundle.message("DockerComposeDeploymentEditor.up.detach.actionHint"),
                /* description = */ DockerBundle.message("DockerComposeDeploymentEditor.up.detach.desc"),
                /* getter = */ IsUpDetach,
                /* setter = */ SetUpDetach,
                /* validator = */ UpDetachValidator(editor))
    // The validator is created once per tag setup and keeps a reference to this editor.
    tag.variant(/* id = */ "isUpAttachDependencies",
                /* name = */ DockerBundle.message("DockerComposeDeploymentEditor.up.attach.deps.name"),
                /* hint = */ DockerBundle.message("DockerComposeDeploymentEditor.up.attach.deps.actionHint"),
                /* description = */ DockerBundle.message("DockerComposeDeploymentEditor.up.attach.deps.desc"),
                /* getter = */ IsUpAttachDependencies,
                /* setter = */ SetUpAttachDependencies,
                /* validator = */ UpAttachDependenciesValidator(editor))
  }
}
