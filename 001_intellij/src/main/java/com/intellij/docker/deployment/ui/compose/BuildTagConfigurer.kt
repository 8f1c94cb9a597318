/*
 * Configures the compose up build tag with a default, a no-build and a force-build variant.
 * No-build reads and writes isUpNoBuild directly. Force-build goes through the editor's deployment
 * source type, so what force-build means is left to that type. The default variant has only a
 * getter, which is true exactly when both other getters are false.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.VariantableTag

class BuildTagConfigurer(private val editor: DockerComposeDeploymentEditor) : (VariantableTag<DockerDeploymentConfiguration, String>) -> Unit {
  override fun invoke(tag: VariantableTag<DockerDeploymentConfiguration, String>) {
    tag.actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.group.build.hint")
    // Visibility is the exact negation of BuildDefaultFilter, so the tag shows only when a
    // non-default build choice is in effect.
    tag.visible = BuildVisible(editor)
    tag.variant("default", DockerBundle.message("DockerComposeDeploymentEditor.up.group.build.default"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.group.build.default.hint"),
                getter = BuildDefaultFilter(editor))
    tag.variant("isUpNoBuild", DockerBundle.message("DockerComposeDeploymentEditor.up.no.build.name"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.no.build.actionHint"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.no.build.desc"),
                getter = NoBuildFilter,
                setter = NoBuildSetter)
    // Both objects hold the editor and read its myDeploymentSourceType on each call, so a later
    // change of source type is picked up without reconfiguring the tag.
    tag.variant("isForceBuild", DockerBundle.message("DockerComposeDeploymentEditor.up.build.name"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.build.actionHint"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.build.desc"),
                getter = ForceBuildFilter(editor),
                setter = ForceBuildSetter(editor))
  }
}
