package com.intellij.docker.view.details.container

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager

/** A container's details are its header; there are no tabs of its own. */
internal class DockerContainerDetailsProvider(private val runtime: DockerApplicationRuntime) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = emptyList()
}

/** The containers group has no tabs of its own; its header lists the counts. */
internal class DockerContainersGroupDetailsProvider(private val group: DockerGroupRuntime.ContainersGroup) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = emptyList()
}

/** The Dev Containers group has no tabs of its own; its header lists the counts. */
internal class DockerDevcontainersGroupDetailsProvider(private val group: DockerGroupRuntime.DevcontainersGroup) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = emptyList()
}
