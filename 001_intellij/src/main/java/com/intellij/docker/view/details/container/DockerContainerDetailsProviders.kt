package com.intellij.docker.view.details.container

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntimeDetailsProvider
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.openapi.diagnostic.Logger
import javax.swing.DefaultListModel

/** A container's details: its log and its dashboard. */
internal class DockerContainerDetailsProvider(private val runtime: DockerApplicationRuntime) : DockerRuntimeDetailsProvider {
  /**
   * The log tab is listed before the dashboard.
   */
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> =
    listOf(DockerContainerLogTab(tabManager, runtime), DockerContainerDashboardTab(tabManager, runtime))
}

/** The containers group has no tabs of its own; its header lists the counts. */
internal class DockerContainersGroupDetailsProvider(private val group: DockerGroupRuntime.ContainersGroup) : DockerRuntimeDetailsProvider {
  /**
   * Selecting the group shows no details tabs.
   */
  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = emptyList()
}

/** The Dev Containers group's dashboard lists its devcontainers, with their names and where they were built from. */
internal class DockerDevcontainersGroupDetailsProvider(private val group: DockerGroupRuntime.DevcontainersGroup) : DockerRuntimeDetailsProvider {
  /**
   * The model the dashboard list is refilled into; myContainers reads the group's children anew on
   * each access.
   */
  val myContainersModel: DefaultListModel<DockerApplicationRuntime> = DefaultListModel()
  val myContainers: List<DockerApplicationRuntime> get() = group.children

  override fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>> = listOf(DevcontainersGroupTab(tabManager, this, group))

  companion object {
    val logger: Logger = Logger.getInstance(DockerDevcontainersGroupDetailsProvider::class.java)
  }
}
