/*
 * Wires a tag to the remove-volumes-on-compose-down flag through its setter and getter objects and
 * sets a localized action hint for the option.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.Tag

object RemoveVolumesOnDownTag : (Tag<DockerDeploymentConfiguration>) -> Unit {
  override fun invoke(tag: Tag<DockerDeploymentConfiguration>) {
    tag.setter = RemoveVolumesOnDownSetter
    tag.getter = RemoveVolumesOnDownGetter
    tag.actionHint = DockerBundle.message("DockerComposeDeploymentEditor.down.remove.volumes.actionHint")
  }
}
