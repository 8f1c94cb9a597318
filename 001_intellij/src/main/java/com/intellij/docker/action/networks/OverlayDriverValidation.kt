/*
 * Rejects the overlay driver when the daemon is not in swarm mode. Any other driver, a null
 * driver, or any choice made while in swarm mode passes with null.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.ui.TagButton
import com.intellij.openapi.ui.ValidationInfo

@Suppress("LocalVariableName")
internal class OverlayDriverValidation(private val isInSwarmMode: Boolean)
  : Function2<TagButton, CreateNetworkAction.CreateNetworkOptions, ValidationInfo?> {
  override fun invoke(button: TagButton, s: CreateNetworkAction.CreateNetworkOptions): ValidationInfo? {
    return when {
      s.driver == "overlay" && !isInSwarmMode -> ValidationInfo(DockerBundle.message("CreateNetworkAction.dialog.driver.field.validation.not.in.swarm.mode"))
      else -> null
    }
  }
}
