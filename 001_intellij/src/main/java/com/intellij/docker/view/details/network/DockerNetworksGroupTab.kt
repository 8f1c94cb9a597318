/*
 * Lists the networks of a group as clickable names. Each refresh copies the provider's current
 * networks into its model, which the scaffold segment renders.
 */
package com.intellij.docker.view.details.network

import com.intellij.docker.runtimes.DockerGroupRuntime.NetworksGroup
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.select
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.ui.SimpleTextAttributes

internal class DockerNetworksGroupTab(
  tabManager: DockerTabManager,
  private val provider: DockerNetworksGroupDetailsProvider,
  group: NetworksGroup,
) : DockerAbstractDashboardTab<NetworksGroup>(tabManager, group) {

  override fun createScaffold(): Scaffold = Scaffold {
    scrollableSegment {
      segment(provider.myModel) {
        cellRenderer = { network ->
          icon = network.status.icon
          append(network.presentableName, SimpleTextAttributes.LINK_ATTRIBUTES) {
            // Clicking a network's name passes that network to select.
            select(network)
          }
        }
      }
    }
  }

  override fun onRefreshTab(selected: Boolean) {
    // Clearing first makes each refresh replace the entries instead of accumulating them.
    provider.myModel.clear()
    provider.myModel.addAll(provider.myNetworks)
  }
}
