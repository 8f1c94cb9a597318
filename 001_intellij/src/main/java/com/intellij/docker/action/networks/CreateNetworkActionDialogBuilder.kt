/*
 * Sets up the network creation dialog with a `docker network create` command line that knows the
 * existing network names. It also adds a driver tag group that depends on swarm mode and two flag
 * tags.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialogBuilder

internal class CreateNetworkActionDialogBuilder(
  private val networkList: List<String>,
  private val isInSwarmMode: Boolean,
) : (FragmentedDialogBuilder<CreateNetworkAction.CreateNetworkOptions>) -> Unit {
  override fun invoke(builder: FragmentedDialogBuilder<CreateNetworkAction.CreateNetworkOptions>) {
    builder.commandLine("docker network create", CreateNetworkActionCommandLine(networkList))
    builder.tagsGroup(DockerBundle.message("CreateNetworkAction.dialog.tags.group.driver.name"), CreateNetworkActionTagsGroup(isInSwarmMode))

    // Inside each lambda `this` is the lambda's receiver, which is handed to the tag class.
    builder.tag("--attachable") { CreateNetworkActionAttachableTag(this) }
    builder.tag("--internal") { CreateNetworkActionInternalTag(this) }
  }
}
