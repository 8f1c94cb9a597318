/*
 * Drives the Docker dashboard tabs without a screen, against a DockerEngineStandIn seeded with
 * volumes, networks and containers. The first four tests build a DockerRuntimesManager over that
 * engine through manager() and call initialize() before reading any runtime. Each then renders a
 * tab, flattens it into text lines with fragments(), and drives its links, buttons and dialog
 * input. It checks either the runtime selected in the project or what the engine now holds. Their
 * finally blocks restore any dialog hooks they set, dispose the manager and cancel the scope; the
 * Compose test instead connects a DockerServerRuntime and disconnects it.
 */
package com.intellij.docker.view.details

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.util.toClientBinding
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.view.details.compose.DockerComposeProjectDashboardTab
import com.intellij.docker.view.details.container.DockerContainerDashboardTab
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertSame
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.selectedRuntime
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.view.details.container.DevcontainersGroupTab
import com.intellij.docker.view.details.network.DockerNetworkDashboardTab
import com.intellij.docker.view.details.volume.DockerVolumeDashboardTab
import com.intellij.docker.view.details.volume.DockerVolumesGroupTab
import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.ui.components.JBTextField
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.Container
import java.awt.event.MouseEvent
import java.nio.file.Path
import javax.swing.JButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.future.await
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerDashboardTabsTest {
  /** The lines of a tab as it shows them. */
  private fun Container.fragments(): List<Scaffold.SimpleSegment.TextFragment> =
    components.flatMap { if (it is Scaffold.SimpleSegment.TextFragment) listOf(it) else (it as? Container)?.fragments().orEmpty() }

  /**
   * Each call creates a new remote server named "Docker" with a default configuration. The manager
   * gets the same scope as the engine, and each test cancels that scope after dispose().
   */
  private fun manager(project: Project, agent: DockerEngineStandIn, scope: CoroutineScope) =
    DockerRuntimesManager(project, RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), "Docker", DockerCloudConfiguration()),
                          agent, scope)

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
    val manager = manager(project, agent, scope)
    try {
      manager.initialize()
      // single() holds because exactly one deployment was made.
      val cache = manager.containers.values.single()
      val volume = manager.volumes.getValue("data")
      val dashboard = volume.tabManager.tabs.single() as DockerVolumeDashboardTab
      val lines = (dashboard.content.component as Container).fragments()
      // Lines in order: the section heading, the mounting container, the labels heading, and each
      // label as "key = value".
      assertEquals(listOf("Containers", "cache", "Labels", "tier = cache"), lines.map { it.toString() })
      lines[1].clickLink("cache")
      assertEquals(cache, selectedRuntime(project))

      val group = manager.groups.filterIsInstance<DockerGroupRuntime.VolumesGroup>().single()
      val groupTab = group.tabManager.tabs.single() as DockerVolumesGroupTab
      val rows = (groupTab.content.component as Container).fragments()
      // The arrow joins a volume to the containers that mount it. "spare" has none, so its row is
      // the name alone.
      assertEquals(listOf("data \u2190 cache", "spare"), rows.map { it.toString() })
      rows[0].clickLink("data")
      assertEquals(volume, selectedRuntime(project))
      // a click performs the link under the pointer: the row's second link, and none on plain text
      fun click(text: String) = with(rows[0]) {
        val x = insets.left + (icon?.let { it.iconWidth + iconTextGap } ?: 0) + getFontMetrics(font).stringWidth(toString().substringBefore(text)) + 1
        mouseListeners.forEach { it.mouseClicked(MouseEvent(this, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false)) }
      }
      click("cache")
      assertEquals(cache, selectedRuntime(project))
      // The arrow is plain text, so the selection stays on cache from the click before.
      click("\u2190")
      assertEquals(cache, selectedRuntime(project))
    }
    finally {
      manager.dispose()
      scope.cancel()
    }
  }

  @Test
  fun `a network's dashboard lists its containers' addresses, connects one as the dialog says and disconnects one`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    // The returned handle connects containers directly, before the manager sees anything.
    val backend = agent.createNetwork("backend", labels = mapOf("team" to "shop"))
    // The `!!` requires the deployment to report the container it created.
    suspend fun run(name: String) = agent.createDeployment(DockerDeploymentConfig.FromTag("nginx:1.27", DockerDeploymentConfig.ForContainer { it.withName(name) }),
                                                           DockerAgentPathMapper { it }).deploy().createdAgentContainer!!
    val api = run("api")
    // "db" is deployed but not connected, so at first only "api" is listed.
    run("db")
    backend.connectContainer(api.containerId, null).await()
    val manager = manager(project, agent, scope)
    // OK answers any confirmation the tab asks for. The previous dialog is kept so finally can
    // restore it.
    val previous = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      manager.initialize()
      val network = manager.networks.values.single { it.presentableName == "backend" }
      val tab = network.tabManager.tabs.single() as DockerNetworkDashboardTab
      fun lines() = (tab.content.component as Container).fragments().map { it.toString() }
      val subnet = network.network.ipam.config.single().subnet.removeSuffix(".0.0/16")
      assertEquals(listOf("Containers  +", "api  $subnet.0.2/16", "Labels", "team = shop", "IPAM", "Driver: bridge",
                          "Subnet: $subnet.0.0/16   Gateway: $subnet.0.1   "), lines())

      // Fills each text field of the connect dialog by its tooltip: "--ip" gets host .0.9,
      // "--alias" gets "database", and any other field, taken as the container, gets "db".
      FragmentedDialog.headlessInput = { field ->
        if (field is JBTextField) field.text = when (field.toolTipText) { "--ip" -> "$subnet.0.9"; "--alias" -> "database"; else -> "db" }
      }
      (tab.content.component as Container).fragments().first().clickLink("  +")
      // The tab is rendered again only on refreshTab(), so every check after a change refreshes
      // first. Containers have no fixed order, hence the set.
      tab.refreshTab()
      assertEquals(setOf("api  $subnet.0.2/16", "db  $subnet.0.9/16"), lines().subList(1, 3).toSet())

      // A row's text fragment and its buttons share one parent, which is how the Disconnect button
      // is found.
      val apiRow = (tab.content.component as Container).fragments().single { it.toString().startsWith("api") }.parent as Container
      apiRow.components.filterIsInstance<JButton>().single { it.toolTipText == "Disconnect" }.doClick()
      tab.refreshTab()
      assertEquals("db  $subnet.0.9/16", lines()[1])
      // With db the only container left, the labels heading follows it directly.
      assertEquals("Labels", lines()[2])
    }
    finally {
      FragmentedDialog.headlessInput = null
      TestDialogManager.setTestDialog(previous)
      manager.dispose()
      scope.cancel()
    }
  }

  @Test
  fun `the Dev Containers group's dashboard lists each devcontainer with its name and the folder it was built from`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    // "app" carries the devcontainer id label, a presentable name and a source folder. "plain"
    // carries none and must not be listed.
    for ((name, labels) in listOf("app" to mapOf(Devcontainer.ID_LABEL to "7", "com.intellij.devcontainer.presentable.name" to "Shop",
                                                 "devcontainer.local_folder" to "/src/shop"), "plain" to emptyMap())) {
      agent.createDeployment(DockerDeploymentConfig.FromTag("alpine:3.20", DockerDeploymentConfig.ForContainer { it.withName(name).withLabels(labels) }),
                             DockerAgentPathMapper { it }).deploy()
    }
    val manager = manager(project, agent, scope)
    try {
      manager.initialize()
      val group = manager.groups.filterIsInstance<DockerGroupRuntime.DevcontainersGroup>().single()
      val tab = group.tabManager.tabs.single() as DevcontainersGroupTab
      // Format: container name, presentable name in parentheses, then "created from" and the
      // folder label's value.
      assertEquals(listOf("app (Shop) created from /src/shop"), (tab.content.component as Container).fragments().map { it.toString() })
    }
    finally {
      manager.dispose()
      scope.cancel()
    }
  }

  @Test
  fun `a container's dashboard lists its port bindings and adds, edits and removes one as asked, recreating the container`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    // The two forms "host:container" and "ip:host:container" give one binding without and one with
    // a host address.
    val bindings = listOf("8080:80", "127.0.0.1:8443:443").map { DockerPortBindingImpl.fromString(it) }
    agent.createDeployment(DockerDeploymentConfig.FromTag("nginx:1.27", DockerDeploymentConfig.ForContainer { cmd ->
      cmd.withName("web").withHostConfig(HostConfig().withPortBindings(bindings.map { it.toClientBinding() }))
    }), DockerAgentPathMapper { it }).deploy()
    val manager = manager(project, agent, scope)
    // Reads the bindings the engine holds, each as "hostIp:hostPort->port", sorted so the checks
    // are order-free. single() relies on one host binding per container port.
    suspend fun enginePorts() = (agent.obtainContainers().getOrThrow().single() as DockerEngineStandIn.StandInContainer)
      .cmd.hostConfig!!.portBindings!!.bindings.map { (port, binding) -> "${binding.single().hostIp}:${binding.single().hostPortSpec}->$port" }.sorted()
    // Polls every 20 ms and gives up with a timeout exception after 30 s, since the container is
    // recreated asynchronously.
    suspend fun eventually(condition: suspend () -> Boolean) = withTimeout(30000) { while (!condition()) delay(20) }
    val previous = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      manager.initialize()
      val web = manager.containers.values.single()
      val tab = web.tabManager.tabs.filterIsInstance<DockerContainerDashboardTab>().single()
      fun lines() = (tab.content.component as Container).fragments().dropWhile { !it.toString().startsWith("Port bindings") }
      fun line(text: String) = lines().single { it.toString() == text }
      // The heading stays first and the bindings are sorted, since their order isn't fixed.
      assertEquals(listOf("Port bindings  +", "127.0.0.1:8443:443/tcp", "8080:80/tcp"), lines().map { it.toString() }.let { it.take(1) + it.drop(1).sorted() })

      FragmentedDialog.headlessInput = { (it as? JBTextField)?.text = "9000:9000" }
      // The "  +" link opens the add dialog, which the headless input fills with "9000:9000".
      line("Port bindings  +").clickLink("  +")
      // a binding without a host address takes all interfaces
      eventually { "0.0.0.0:9000->9000/tcp" in enginePorts() }
      tab.refreshTab()
      FragmentedDialog.headlessInput = { (it as? JBTextField)?.text = "127.0.0.1:9443:443" }
      // Clicking a binding's own text opens its edit dialog, here moving host port 8443 to 9443.
      line("127.0.0.1:8443:443/tcp").clickLink("127.0.0.1:8443:443/tcp")
      eventually { "127.0.0.1:9443->443/tcp" in enginePorts() }
      tab.refreshTab()
      // the recreated container binds it to all interfaces now
      (line("0.0.0.0:8080:80/tcp").parent as Container).components.filterIsInstance<JButton>().single { it.toolTipText == "Remove" }.doClick()
      // Only the two bindings made through the tab remain once 8080 is removed.
      eventually { enginePorts() == listOf("0.0.0.0:9000->9000/tcp", "127.0.0.1:9443->443/tcp") }
      tab.refreshTab()
      assertEquals(listOf("Port bindings  +", "0.0.0.0:9000:9000/tcp", "127.0.0.1:9443:443/tcp"), lines().map { it.toString() }.let { it.take(1) + it.drop(1).sorted() })
    }
    finally {
      FragmentedDialog.headlessInput = null
      TestDialogManager.setTestDialog(previous)
      manager.dispose()
      scope.cancel()
    }
  }

  @Test
  fun `a Compose project's dashboard shows its containers' logs in one console, whose lines link to their containers`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    // This manager comes from connect() rather than from manager(), and so does its agent.
    val serverRuntime = DockerServerRuntime(project, RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), "Docker", DockerCloudConfiguration()))
    try {
      val manager = serverRuntime.connect()
      for (service in listOf("web", "db")) {
        manager.context.agent.createDeployment(DockerDeploymentConfig.FromTag("nginx:1.27", DockerDeploymentConfig.ForContainer {
          it.withName(service).withLabels(mapOf("com.docker.compose.project" to "shop", "com.docker.compose.service" to service))
        }), DockerAgentPathMapper { it }).deploy()
      }
      // Waits until both containers labelled with the Compose project "shop" are grouped as its
      // services.
      withTimeout(30000) { while (manager.findComposeProject("shop")?.serviceRuntimes?.size != 2) delay(20) }
      val shop = manager.findComposeProject("shop")!!
      val tab = shop.tabManager.tabs.single() as DockerComposeProjectDashboardTab
      // Reads content first to build the tab's view; loggingHandler is read only afterwards.
      tab.content
      val console = tab.loggingHandler!!
      // A line starting "web:" makes its prefix a hyperlink to the web container.
      console.print("web: ready\n")
      val (text, link) = console.console.hyperlinks.single()
      assertEquals("web", text)
      link.navigate(project)
      assertEquals(manager.containers.values.single { it.presentableName == "web" }, selectedRuntime(project))
      // an event of one of its containers makes the next refresh follow the logs anew
      tab.refreshTab()
      // A refresh with no container event keeps the same console.
      assertSame(console, tab.loggingHandler)
      manager.containers.values.single { it.presentableName == "db" }.stopContainerAsync().await()
      // Stopping db is such an event. The loop refreshes until the handler is replaced, for at
      // most 30 s.
      withTimeout(30000) { while (true) { tab.refreshTab(); if (tab.loggingHandler !== console) break; delay(20) } }
    }
    finally {
      serverRuntime.disconnect()
    }
  }
}
