/*
 * Configures a boolean tag bound to the configuration's always-recreate flag for compose up. Its
 * hint and description come from the bundle, and its validation rejects the setting while the
 * no-recreate flag is also set.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.Tag

internal class AlwaysRecreateTag(private val editor: DockerComposeDeploymentEditor) : (Tag<DockerDeploymentConfiguration>) -> Unit {
  override fun invoke(to: Tag<DockerDeploymentConfiguration>) {
    with(to) {
      setter = { s, v -> s.isUpAlwaysRecreate = v }
      getter = { it.isUpAlwaysRecreate }
      actionHint = DockerBundle.message("DockerComposeDeploymentEditor.up.always.recreate.actionHint")
      actionDescription = DockerBundle.message("DockerComposeDeploymentEditor.up.always.recreate.desc")
      // Validation looks only at the no-recreate flag, not at this tag's own value. The error
      // comes from the editor's incompatibility helper and names this option against no-recreate;
      // a null result means valid.
      validation = { s, _ ->
        if (s.isUpNoRecreate) {
          val alwaysRecreate = DockerBundle.message("DockerComposeDeploymentEditor.up.always.recreate.desc")
          editor.incompatibleElementsErrorFor(
            thisLongName = alwaysRecreate,
            othersLongNames = listOf(DockerBundle.message("DockerComposeDeploymentEditor.up.no.recreate.desc"))
          )
        } else null
      }
    }
  }
}
