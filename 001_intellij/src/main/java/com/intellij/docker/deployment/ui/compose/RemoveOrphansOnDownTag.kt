/*
 * Binds a tag to the remove-orphans-on-down flag by installing the matching setter and getter
 * objects and a localized action hint from DockerBundle.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.utils.Tag

object RemoveOrphansOnDownTag : (Tag<DockerDeploymentConfiguration>) -> Unit {
  override fun invoke(tag: Tag<DockerDeploymentConfiguration>) {
    tag.setter = RemoveOrphansOnDownSetter
    tag.getter = RemoveOrphansOnDownGetter
    tag.actionHint = DockerBundle.message("DockerComposeDeploymentEditor.down.remove.orphans.actionHint")
  }
}
