/*
 * Checks the no-recreate option against always-recreate and renewing anonymous volumes. It
 * collects the description of each of those options that is set, then passes that list, along with
 * this option's own description, to the editor's incompatibleElementsErrorFor.
 */
package com.intellij.docker.deployment.ui.compose

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.ui.ValidationInfo

internal class NoRecreateValidator(private val editor: DockerComposeDeploymentEditor) : (DockerDeploymentConfiguration) -> ValidationInfo? {
  override fun invoke(it: DockerDeploymentConfiguration): ValidationInfo? {
    val thisName
      = DockerBundle.message("DockerComposeDeploymentEditor.up.no.recreate.desc")
    val othersErrors: MutableList<String> = mutableListOf<String>()
    // Each set flag adds one description, so with both set the list holds two entries,
    // always-recreate first.
    if (it.isUpAlwaysRecreate) {
      othersErrors.add(DockerBundle.message("DockerComposeDeploymentEditor.up.always.recreate.desc"))
    }
    if (it.isUpRenewAnonVolumes) {
      othersErrors.add(DockerBundle.message("DockerComposeDeploymentEditor.up.renew.anon.volumes.desc"))
    }
    return editor.incompatibleElementsErrorFor(thisLongName = thisName,
                                               othersLongNames = othersErrors)
  }
}
