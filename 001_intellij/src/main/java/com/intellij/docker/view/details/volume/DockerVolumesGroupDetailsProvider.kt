package com.intellij.docker.view.details.volume

import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import javax.swing.DefaultListModel

/** The volumes group's dashboard lists its volumes, each with the containers that mount it. */
internal class DockerVolumesGroupDetailsProvider(private val group: DockerGroupRuntime.VolumesGroup) : DockerRuntimeDetailsProvider {
  /**
   * Starts empty; nothing in this class adds to it.
   */
  val myModel: DefaultListModel<DockerVolumeRuntime> = DefaultListModel()
  /**
   * Reads group.children anew on each access, so it follows the group instead of holding a
   * snapshot.
   */
  val myVolumes: List<DockerVolumeRuntime> get() = group.children

  /**
   * A single tab, which gets this provider to reach myModel and myVolumes.
   */
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(DockerVolumesGroupTab(tabManager, this, group))
}

/** A volume's dashboard: the containers that mount it and its labels. */
internal class DockerVolumeRuntimeDetailsProvider(private val runtime: DockerVolumeRuntime) : DockerRuntimeDetailsProvider {
  /**
   * A single dashboard tab per volume.
   */
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(DockerVolumeDashboardTab(tabManager, runtime))
}
