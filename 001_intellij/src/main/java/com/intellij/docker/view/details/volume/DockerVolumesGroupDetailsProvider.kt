package com.intellij.docker.view.details.volume

import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager

/** The volumes group has no tabs of its own; its header lists the counts. */
internal class DockerVolumesGroupDetailsProvider(private val group: DockerGroupRuntime.VolumesGroup) : DockerRuntimeDetailsProvider {
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab> = emptyList()
}
