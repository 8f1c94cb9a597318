/*
 * Registers the editor parts for compose up options on a fragments builder: plain fragments bound
 * to editor controls, on/off tags, and variant groups. Each entry gets a string id, and most
 * configurers receive the editor so they can reach its fields.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.FragmentsBuilder

/**
 * Holds the editor so fragments can reuse its existing controls, such as the services field and
 * the exit-code combo box.
 */
class UpFragmentsConfigurer(private val editor: DockerComposeDeploymentEditor) : (FragmentsBuilder<DockerDeploymentConfiguration>) -> Unit {
  override fun invoke(builder: FragmentsBuilder<DockerDeploymentConfiguration>) {
    builder.fragment("up.services", editor.myServicesField, ServicesFragmentConfigurer(editor))
    builder.fragment("up.timeout", editor.myTimeoutField, TimeoutFragmentConfigurer)
    builder.fragment("up.exit.code.from", editor.myExitCodeFromComboBox, ExitCodeFromFragment(editor))
    // Unlike the other fragments, scale builds a fresh pair panel here rather than reusing an
    // editor field.
    builder.fragment("up.scale", DockerComposeServiceScalePairPanel(UpScaleComponentProvider(editor)), ScaleFragmentConfig())

    builder.tag("up.always.recreate", DockerBundle.message("DockerComposeDeploymentEditor.up.always.recreate.name"), AlwaysRecreateTag(editor))
    builder.tag("up.renew.anon.volumes", DockerBundle.message("DockerComposeDeploymentEditor.up.renew.anon.volumes.name"), RenewAnonVolumesTagConfig(editor))
    // Remove-orphans needs no editor, so a shared object configures it.
    builder.tag("up.remove.orphans", DockerBundle.message("DockerComposeDeploymentEditor.up.remove.orphans.name"), RemoveOrphansTagConfig)

    // Variantable tags offer a set of variants under one header name rather than a single on/off
    // switch.
    builder.variantableTag("up.group.start", DockerBundle.message("DockerComposeDeploymentEditor.up.group.start"), GroupStartVariantConfig(editor))
    builder.variantableTag("up.group.attach", DockerBundle.message("DockerComposeDeploymentEditor.up.group.attach.to"), AttachToVariants(editor))
    builder.variantableTag("up.group.recreate", DockerBundle.message("DockerComposeDeploymentEditor.up.group.recreate"), RecreateTagConfigurer(editor))
    builder.variantableTag("up.group.build", DockerBundle.message("DockerComposeDeploymentEditor.up.group.build"), BuildTagConfigurer(editor))
    builder.variantableTag("up.group.stop.containers", DockerBundle.message("DockerComposeDeploymentEditor.up.group.stop.containers"), AbortOnExitTagConfigurer(editor))
  }
}
