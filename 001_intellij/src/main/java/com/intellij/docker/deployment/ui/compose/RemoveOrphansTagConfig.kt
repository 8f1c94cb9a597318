/*
 * Wires the remove-orphans tag to the configuration's remove-orphans flag through the shared
 * getter and setter objects, and sets its localized hint and description. Unlike the
 * renew-anon-volumes tag, it attaches no validation.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.execution.ui.utils.Tag

object RemoveOrphansTagConfig : (Tag<DockerDeploymentConfiguration>) -> Unit {
  override fun invoke(removeOrphans: Tag<DockerDeploymentConfiguration>) {
    removeOrphans.apply {
      setter = RemoveOrphansSetter
      getter = RemoveOrphansGetter
      actionHint = message("DockerComposeDeploymentEditor.up.remove.orphans.actionHint")
      actionDescription = message("DockerComposeDeploymentEditor.up.remove.orphans.desc")
    }
  }
}
