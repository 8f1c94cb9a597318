package com.intellij.docker.view.details

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.selectedRuntime
import com.intellij.docker.view.details.volume.DockerVolumeDashboardTab
import com.intellij.docker.view.details.volume.DockerVolumesGroupTab
import com.intellij.idea.Main
import com.intellij.remoteServer.configuration.RemoteServer
import java.awt.Container
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerDashboardTabsTest {
  /** The lines of a tab as it shows them. */
  private fun Container.fragments(): List<Scaffold.SimpleSegment.TextFragment> =
    components.flatMap { if (it is Scaffold.SimpleSegment.TextFragment) listOf(it) else (it as? Container)?.fragments().orEmpty() }

  @Test
  fun `a volume's dashboard and the volumes group's list the containers that mount it, which their links select`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    agent.createVolume("data", mapOf("tier" to "cache"))
    agent.createVolume("spare", emptyMap())
    agent.createDeployment(DockerDeploymentConfig.FromTag("redis:7", DockerDeploymentConfig.ForContainer { cmd ->
      cmd.withName("cache").withHostConfig(HostConfig().withMounts(listOf(Mount().withType(MountType.VOLUME).withSource("data").withTarget("/data"))))
    }), DockerAgentPathMapper { it }).deploy()
    val server = object : RemoteServer<DockerCloudConfiguration> {
      override val name = "Docker"
      override val configuration = DockerCloudConfiguration()
    }
    val manager = DockerRuntimesManager(project, server, agent, scope)
    try {
      manager.initialize()
      val cache = manager.containers.values.single()
      val volume = manager.volumes.getValue("data")
      val dashboard = volume.tabManager.tabs.single() as DockerVolumeDashboardTab
      val lines = (dashboard.content.component as Container).fragments()
      assertEquals(listOf("Containers", "cache", "Labels", "tier = cache"), lines.map { it.toString() })
      lines[1].clickLink("cache")
      assertEquals(cache, selectedRuntime(project))

      val group = manager.groups.filterIsInstance<DockerGroupRuntime.VolumesGroup>().single()
      val groupTab = group.tabManager.tabs.single() as DockerVolumesGroupTab
      val rows = (groupTab.content.component as Container).fragments()
      assertEquals(listOf("data \u2190 cache", "spare"), rows.map { it.toString() })
      rows[0].clickLink("data")
      assertEquals(volume, selectedRuntime(project))
    }
    finally {
      manager.dispose()
      scope.cancel()
    }
  }
}
