package com.intellij.docker.view.details.network

import com.github.dockerjava.api.model.Network
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import javax.swing.DefaultListModel

/** A network's dashboard: its containers with their addresses, its labels and its IPAM settings. */
internal class DockerNetworkRuntimeDetailsProvider(private val runtime: DockerNetworkRuntime) : DockerRuntimeDetailsProvider {
  /**
   * A network has only its dashboard tab.
   */
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(DockerNetworkDashboardTab(tabManager, runtime))
}

/** A container connected to the network, with its endpoint there. */
data class ContainerCell(val container: DockerApplicationRuntime, val config: Network.ContainerNetworkConfig)

/** The networks group's dashboard lists its networks. */
internal class DockerNetworksGroupDetailsProvider(private val group: DockerGroupRuntime.NetworksGroup) : DockerRuntimeDetailsProvider {
  /**
   * The model the networks tab refills; myNetworks reads the group's children anew on each access.
   */
  val myModel: DefaultListModel<DockerNetworkRuntime> = DefaultListModel()
  val myNetworks: List<DockerNetworkRuntime> get() = group.children

  /**
   * The tab is given this provider for its model and network list.
   */
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(DockerNetworksGroupTab(tabManager, this, group))
}
