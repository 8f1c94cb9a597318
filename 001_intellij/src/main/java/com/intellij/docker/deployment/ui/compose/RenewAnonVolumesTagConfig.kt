/*
 * Wires the renew-anon-volumes tag to its getter and setter, sets its localized hint and
 * description, and attaches a validation built from the editor so the tag can report a conflict
 * with the no-recreate option.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.execution.ui.utils.Tag

class RenewAnonVolumesTagConfig(private val editor: DockerComposeDeploymentEditor) : (Tag<DockerDeploymentConfiguration>) -> Unit {
  override fun invoke(renewAnonVolumes: Tag<DockerDeploymentConfiguration>) {
    renewAnonVolumes.apply {
      setter = RenewAnonVolumesSetter
      getter = RenewAnonVolumesGetter
      actionHint = message("DockerComposeDeploymentEditor.up.renew.anon.volumes.actionHint")
      actionDescription = message("DockerComposeDeploymentEditor.up.renew.anon.volumes.desc")
      validation = RenewAnonVolumesValidation(editor)
    }
  }
}
