package com.intellij.docker.view.details.network

import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import javax.swing.DefaultListModel

/** A network's details are its header; there are no tabs of its own. */
internal class DockerNetworkRuntimeDetailsProvider(private val runtime: DockerNetworkRuntime) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = emptyList()
}

/** The networks group's dashboard lists its networks. */
internal class DockerNetworksGroupDetailsProvider(private val group: DockerGroupRuntime.NetworksGroup) : DockerRuntimeDetailsProvider {
  val myModel: DefaultListModel<DockerNetworkRuntime> = DefaultListModel()
  val myNetworks: List<DockerNetworkRuntime> get() = group.children

  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = listOf(DockerNetworksGroupTab(tabManager, this, group))
}
