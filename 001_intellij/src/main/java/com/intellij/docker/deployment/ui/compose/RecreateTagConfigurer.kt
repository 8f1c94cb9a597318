/*
 * Configures the compose up recreate tag with a default variant and two recreate variants,
 * force-recreate and no-recreate. The tag's visibility and each variant's selection come from
 * separate getter objects. The two recreate variants also write through their own setter objects,
 * while the default variant has only a getter. Only the no-recreate variant carries a validator,
 * which is the sole part that needs the editor.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.VariantableTag

class RecreateTagConfigurer(private val editor: DockerComposeDeploymentEditor) : (VariantableTag<DockerDeploymentConfiguration, String>) -> Unit {
  override fun invoke(tag: VariantableTag<DockerDeploymentConfiguration, String>) {
    tag.actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.group.recreate.hint")
    // Unlike the build tag, visibility here uses a shared object rather than one constructed with
    // the editor.
    tag.visible = IsForceOrNoRecreate
    tag.variant("default", DockerBundle.message("DockerComposeDeploymentEditor.up.group.recreate.default"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.group.recreate.default.hint"),
                getter = IsNeitherRecreate)
    tag.variant("isUpForceRecreate", DockerBundle.message("DockerComposeDeploymentEditor.up.force.recreate.name"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.force.recreate.actionHint"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.force.recreate.desc"),
                getter = IsForceRecreate,
                setter = SetForceRecreate)
    // The no-recreate variant is the only variant here with a validator, built from the editor so
    // its checks can use editor state. The force-recreate variant has none.
    tag.variant("isUpNoRecreate", DockerBundle.message("DockerComposeDeploymentEditor.up.no.recreate.name"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.no.recreate.actionHint"),
                DockerBundle.message("DockerComposeDeploymentEditor.up.no.recreate.desc"),
                getter = IsNoRecreate,
                setter = SetNoRecreate,
                validator = NoRecreateValidator(editor))
  }
}
