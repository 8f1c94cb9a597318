/*
 * Fills the driver tag group with a popup description and two choices, bridge and overlay. Only
 * the overlay tag takes the swarm-mode flag, which it passes on to its validation.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogTagsGroupBuilder

internal class CreateNetworkActionTagsGroup(
  private val isInSwarmMode: Boolean,
) : (FragmentedDialogTagsGroupBuilder<CreateNetworkAction.CreateNetworkOptions>) -> Unit {
  override fun invoke(builder: FragmentedDialogTagsGroupBuilder<CreateNetworkAction.CreateNetworkOptions>) {
    builder.popupDescription = DockerBundle.message("CreateNetworkAction.dialog.driver.field.popup.description")
    builder.tag("bridge", CreateNetworkActionBridgeTag)
    builder.tag("overlay", CreateNetworkActionOverlayTag(isInSwarmMode))
  }
}
