/*
 * Configures the group-start tag with three variants, each tying a choice to the configuration's
 * no-start and no-deps flags through the matching getter and setter objects. The editor is passed
 * on only to the no-start validation.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.execution.ui.utils.VariantableTag

class GroupStartVariantConfig(private val editor: DockerComposeDeploymentEditor) : (VariantableTag<DockerDeploymentConfiguration, String>) -> Unit {
  override fun invoke(groupStart: VariantableTag<DockerDeploymentConfiguration, String>) {
    groupStart.apply {
      actionHint = message("DockerComposeDeploymentEditor.up.group.start.hint")
      // The tag shows only when one of the two flags is set, which is the exact opposite of the
      // default variant's getter.
      visible = GroupStartVisible

      // The default variant is given only a getter, with no setter or validation.
      variant("default",
              message("DockerComposeDeploymentEditor.up.group.start.default"),
              message("DockerComposeDeploymentEditor.up.group.start.default.hint"),
              getter = DefaultGroupStartGetter)

      variant("isUpNoStart",
              message("DockerComposeDeploymentEditor.up.no.start.name"),
              message("DockerComposeDeploymentEditor.up.no.start.actionHint"),
              message("DockerComposeDeploymentEditor.up.no.start.desc"),
              NoStartGetter, NoStartSetter,
              NoStartValidation(editor))

      variant("isUpNoDeps",
              message("DockerComposeDeploymentEditor.no.deps.name"),
              message("DockerComposeDeploymentEditor.no.deps.actionHint"),
              message("DockerComposeDeploymentEditor.no.deps.desc"), NoDepsGetter, NoDepsSetter)
    }
  }
}
