package com.intellij.docker.action.networks

import com.intellij.docker.ui.fragmentedDialog.optionBuilders.FragmentedDialogBooleanOptionBuilder
import com.intellij.execution.ui.TagButton

/** The network name of `docker network create`, as the inline dialog took it. */
internal typealias CreateNetworkActionCommandLine = NetworkCommandLineBuilder

/** The overlay driver needs swarm mode, as in the inline dialog. */
internal typealias CreateNetworkActionOverlayValidation = OverlayDriverValidation

/**
 * Builder of one boolean tag button over the network options.
 */
private typealias NetworkTagBuilder = FragmentedDialogBooleanOptionBuilder<TagButton, CreateNetworkAction.CreateNetworkOptions>

/** The `--attachable` tag. */
internal class CreateNetworkActionAttachableTag(builder: NetworkTagBuilder) {
  init {
    // The tag shows as selected exactly when the option is set.
    builder.getter = { it.attachable }
    builder.setter = { options, value -> options.attachable = value }
  }
}

/** The `--internal` tag. */
internal class CreateNetworkActionInternalTag(builder: NetworkTagBuilder) {
  init {
    builder.getter = { it.internal }
    builder.setter = { options, value -> options.internal = value }
  }
}

/** The bridge driver tag; the engine's default driver, so it needs no check. */
internal object CreateNetworkActionBridgeTag : (NetworkTagBuilder) -> Unit {
  override fun invoke(builder: NetworkTagBuilder) {
    // Shown as selected only while the driver is "bridge".
    builder.getter = { it.driver == "bridge" }
    builder.setter = { options, value -> setDriver(options, "bridge", value) }
  }
}

/**
 * Getter of the overlay tag: selected only while the driver is "overlay".
 */
internal object CreateNetworkActionOverlayGetter : (CreateNetworkAction.CreateNetworkOptions) -> Boolean {
  override fun invoke(options: CreateNetworkAction.CreateNetworkOptions): Boolean = options.driver == "overlay"
}

internal object CreateNetworkActionOverlaySetter : (CreateNetworkAction.CreateNetworkOptions, Boolean) -> Unit {
  /**
   * Selecting sets "overlay". Unselecting clears the driver only if it is still "overlay".
   */
  override fun invoke(options: CreateNetworkAction.CreateNetworkOptions, value: Boolean) = setDriver(options, "overlay", value)
}

/** A selected driver tag names the driver; an unselected one leaves it unset, unless another tag named it. */
private fun setDriver(options: CreateNetworkAction.CreateNetworkOptions, driver: String, selected: Boolean) {
  // For example, with the driver "overlay", unselecting the bridge tag keeps "overlay".
  // Unselecting the overlay tag sets the driver to null.
  if (selected) options.driver = driver
  else if (options.driver == driver) options.driver = null
}
