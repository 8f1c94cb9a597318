/*
 * Makes the overlay driver a boolean tag option. Reading and writing it go through shared getter
 * and setter objects, and its validation is built from the swarm-mode flag given at construction.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogBooleanOptionBuilder
import com.intellij.execution.ui.TagButton

internal class CreateNetworkActionOverlayTag(private val isInSwarmMode: Boolean) : (FragmentedDialogBooleanOptionBuilder<TagButton, CreateNetworkAction.CreateNetworkOptions>) -> Unit {
  override fun invoke(builder: FragmentedDialogBooleanOptionBuilder<TagButton, CreateNetworkAction.CreateNetworkOptions>) {
    builder.getter = CreateNetworkActionOverlayGetter
    builder.setter = CreateNetworkActionOverlaySetter
    // A new validation object is made per builder call because it carries the swarm-mode flag,
    // while the getter and setter hold no such state.
    builder.validation = CreateNetworkActionOverlayValidation(isInSwarmMode)
  }
}
