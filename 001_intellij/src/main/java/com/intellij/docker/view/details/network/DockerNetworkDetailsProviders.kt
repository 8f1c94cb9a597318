package com.intellij.docker.view.details.network

import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager

/** A network's details are its header; there are no tabs of its own. */
internal class DockerNetworkRuntimeDetailsProvider(private val runtime: DockerNetworkRuntime) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = emptyList()
}

/** The networks group has no tabs of its own. */
internal class DockerNetworksGroupDetailsProvider(private val group: DockerGroupRuntime.NetworksGroup) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = emptyList()
}
