/*
 * Tests DockerRuntimesManager and the Docker actions offered in the Services view. Most tests seed
 * a DockerEngineStandIn agent with containers, images and volumes, wrap it in a manager they build
 * and initialize themselves, then run actions through perform. perform builds the data context the
 * view would and reports whether the action was enabled. Dialog-driven actions run with
 * TestDialog.OK and FragmentedDialog.headlessInput, a callback that fills each dialog component,
 * and both are reset in finally blocks. Actions and engine events take effect asynchronously, so
 * assertions poll through eventually. Other tests connect through DockerServerRuntime and
 * disconnect at the end.
 */
package com.intellij.docker

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.action.images.ImageLayersTabMatcher
import com.intellij.docker.cli.inspect
import com.intellij.docker.runtimes.isRunning
import com.intellij.docker.view.details.EditorTextFieldTab
import com.intellij.docker.view.details.container.DockerAttachToContainerTab
import com.intellij.docker.view.details.image.layers.DockerImageLayersTab
import com.intellij.ui.EditorTextField
import kotlinx.coroutines.future.await
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.psi.PsiFile
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.execution.ui.TagButton
import com.intellij.openapi.ui.TestDialog
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.ui.components.JBTextField
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.execution.services.ServiceViewManager
import com.intellij.idea.Main
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerRuntimesManagerTest {
  /**
   * Each call registers a new server named Docker with the given configuration.
   */
  private fun server(configuration: DockerCloudConfiguration): RemoteServer<DockerCloudConfiguration> =
    RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), "Docker", configuration)

  /**
   * Creates a container from image under name, with the given labels, started unless start is
   * false, and returns the agent's container. The path mapper leaves paths unchanged, and the !!
   * fails the test if no container was created.
   */
  private suspend fun DockerAgent.run(image: String, name: String, start: Boolean = true, labels: Map<String, String> = emptyMap()) =
    createDeployment(DockerDeploymentConfig.FromTag(image, DockerDeploymentConfig.ForContainer(start = start) { it.withName(name).withLabels(labels) }),
                     DockerAgentPathMapper { it }).deploy().createdAgentContainer!!

  /**
   * Polls every 20 ms and throws after 30 s. The condition runs on the calling coroutine, so it
   * must not block.
   */
  private suspend fun eventually(condition: () -> Boolean) = withTimeout(30000) {
    while (!condition()) delay(20)
  }

  /** Performs the registered action on [selected] as the Services view does; false when the action is disabled for it. */
  private suspend fun perform(project: Project, actionId: String, selected: Any): Boolean {
    // The cast fails for any action that isn't a DockerRuntimeAsyncAction, so only those can be
    // run here.
    val action = ActionManager.getInstance().getAction(actionId) as DockerRuntimeAsyncAction
    // The context answers only the project and the selected items, looked up by key name; every
    // other key gives null.
    val event = AnActionEvent.createFromDataContext("Docker", null, DataContext { key ->
      when (key) {
        CommonDataKeys.PROJECT.name -> project
        ServiceViewActionUtils.SELECTED_ITEMS.name -> listOf(selected)
        else -> null
      }
    })
    // update decides enablement from the selection, as the view does before offering the action.
    action.update(event)
    if (!event.presentation.isEnabled) return false
    // join waits for the launched job only. Effects the engine applies afterwards can still be
    // pending, which is why callers poll with eventually.
    action.launch(CoroutineScope(Dispatchers.Default), event, project).join()
    return true
  }

  @Test
  fun `the runtimes list the engine's objects in their groups and the actions act on them`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    // web carries Compose project and service labels, so it is listed under project shop rather
    // than among plain containers. db is created stopped.
    agent.run("nginx:1.27", "web", labels = mapOf("com.docker.compose.project" to "shop", "com.docker.compose.service" to "front"))
    agent.run("postgres:16", "db", start = false)
    agent.createVolume("data", emptyMap())
    // The manager is built directly over the agent rather than through
    // DockerServerRuntime.connect. initialize fills the groups before they are read.
    val manager = DockerRuntimesManager(project, server(DockerCloudConfiguration()), agent, scope)
    manager.initialize()

    // single fails unless the manager holds exactly one group of that type.
    fun <T : DockerGroupRuntime<*>> group(type: Class<T>) = manager.groups.filterIsInstance(type).single()
    // Only db is listed here, because the labelled web container belongs to its Compose project.
    assertEquals(listOf("db"), group(DockerGroupRuntime.ContainersGroup::class.java).children.map { it.presentableName })
    assertEquals(listOf("nginx:1.27", "postgres:16"), group(DockerGroupRuntime.ImagesGroup::class.java).children.map { it.presentableName })
    // The engine reports these three networks without any being created.
    assertEquals(listOf("bridge", "host", "none"), group(DockerGroupRuntime.NetworksGroup::class.java).children.map { it.presentableName })
    assertEquals(listOf("data"), group(DockerGroupRuntime.VolumesGroup::class.java).children.map { it.presentableName })
    val shop = manager.findComposeProject("shop")!!
    assertEquals(listOf("front"), shop.serviceRuntimes.map { it.serviceName })
    // web was started, so its project counts as running.
    assertTrue(shop.isAnyServiceRunning)

    val db = manager.containers.values.single { it.presentableName == "db" }
    assertFalse(db.isRunning)
    // Start is enabled for the stopped container, and the runtime's state follows once the engine
    // has started it.
    assertTrue(perform(project, "Docker.RemoteServers.StartContainer", db))
    eventually { db.isRunning }
    // Once db is running, start is disabled and perform returns false without launching.
    assertFalse(perform(project, "Docker.RemoteServers.StartContainer", db))

    val web = manager.containers.values.single { it.presentableName == "web" }
    assertTrue(perform(project, "Docker.RemoteServers.StopContainer", web))
    // Stopping the project's only service also clears its running flag.
    eventually { web.isStopped && !shop.isAnyServiceRunning }

    val bridge = manager.networks.values.single { it.presentableName == "bridge" }
    // Deleting the bridge network is disabled.
    assertFalse(perform(project, "Docker.RemoteServers.DeleteNetwork", bridge))
    // Volumes are keyed by name, so getValue finds data or throws.
    assertTrue(perform(project, "Docker.RemoteServers.DeleteVolume", manager.volumes.getValue("data")))
    eventually { manager.volumes.isEmpty() }
    scope.cancel()
  }

  @Test
  fun `a project open in the launcher shows the runtimes of the DOCKER_HOST connection in the Services view, whose items the actions take`(@TempDir dir: Path) {
    val project = Main.openProject(dir)
    val view = ServiceViewManager.getInstance(project)
    // previous is restored in finally, so later tests keep their own dialog answer.
    val previous = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      // Fills the dialog's text field with backend and leaves any other component alone.
      FragmentedDialog.headlessInput = { (it as? JBTextField)?.text = "backend" }
      // Action targets are view paths, with node names separated by slashes under the Docker
      // connection.
      Main.performAction(project, "Docker.RemoteServers.CreateNetwork", "Docker/Networks")
      runBlocking { eventually { view.findItem("Docker/Networks/backend") != null } }
      Main.performAction(project, "Docker.RemoteServers.DeleteNetwork", "Docker/Networks/backend")
      runBlocking { eventually { view.findItem("Docker/Networks/backend") == null } }
      // render prints the tree with two spaces of indent per level, and Containers is the first
      // group under Docker.
      assertTrue(view.render().startsWith("Docker\n  Containers"), view.render())
      assertTrue(view.render().contains("\n  Networks\n    bridge"), view.render())
    }
    finally {
      TestDialogManager.setTestDialog(previous)
      FragmentedDialog.headlessInput = null
    }
  }

  @Test
  fun `the create network and volume actions make what their dialogs name, unless the dialog refuses it`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    // A volume named data exists before the manager starts, for the duplicate-name check below.
    agent.createVolume("data", emptyMap())
    val manager = DockerRuntimesManager(project, server(DockerCloudConfiguration()), agent, scope)
    manager.initialize()
    val networks = manager.groups.filterIsInstance<DockerGroupRuntime.NetworksGroup>().single()
    val volumes = manager.groups.filterIsInstance<DockerGroupRuntime.VolumesGroup>().single()
    // Sorted so assertions don't depend on the engine's listing order.
    suspend fun engineNetworks() = agent.obtainNetworks().getOrThrow().map { it.network.name }.sorted()
    val previous = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      FragmentedDialog.headlessInput = { (it as? JBTextField)?.text = "backend" }
      assertTrue(perform(project, "Docker.RemoteServers.CreateNetwork", networks))
      eventually { manager.networks.values.any { it.presentableName == "backend" } }
      // The same name again. Its result isn't asserted, but the list below must still hold one
      // backend.
      perform(project, "Docker.RemoteServers.CreateNetwork", networks)
      // the overlay driver needs swarm mode, which the engine is not in
      FragmentedDialog.headlessInput = { if (it is JBTextField) it.text = "mesh" else if (it is TagButton) it.isSelected = true }
      perform(project, "Docker.RemoteServers.CreateNetwork", networks)
      // Neither the duplicate backend nor mesh was created.
      assertEquals(listOf("backend", "bridge", "host", "none"), engineNetworks())
      // the --attachable tag makes an attachable network on the engine's default driver
      FragmentedDialog.headlessInput = { if (it is JBTextField) it.text = "jobs" else if (it is TagButton) it.isSelected = it.text == "--attachable" }
      perform(project, "Docker.RemoteServers.CreateNetwork", networks)
      val jobs = agent.obtainNetworks().getOrThrow().single { it.network.name == "jobs" }.network
      // The network is attachable, not internal, and on the bridge driver.
      assertEquals(listOf(true, false, "bridge"), listOf(jobs.isAttachable, jobs.internal, jobs.driver))

      FragmentedDialog.headlessInput = { (it as? JBTextField)?.text = "data" }
      perform(project, "Docker.RemoteServers.CreateVolume", volumes)
      // Naming the existing volume again creates no second one.
      assertEquals(1, agent.obtainVolumes().getOrThrow().size)
      // without a name the engine names the volume
      FragmentedDialog.headlessInput = { (it as? JBTextField)?.text = " " }
      assertTrue(perform(project, "Docker.RemoteServers.CreateVolume", volumes))
      // single fails if the blank-name creation made no volume or more than one.
      assertTrue(agent.obtainVolumes().getOrThrow().map { it.volume.name }.single { it != "data" }.matches(Regex("[0-9a-f]{64}")))
    }
    finally {
      TestDialogManager.setTestDialog(previous)
      FragmentedDialog.headlessInput = null
      scope.cancel()
    }
  }

  @Test
  fun `the commit action makes an image of the container under the repository and tag its dialog names, unless they are not valid`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    agent.run("nginx:1.27", "web")
    val manager = DockerRuntimesManager(project, server(DockerCloudConfiguration()), agent, scope)
    manager.initialize()
    val web = manager.containers.values.single()
    // Every repository:tag of every image, sorted; untagged images contribute nothing.
    suspend fun engineTags() = agent.obtainImages(null, false).getOrThrow().flatMap { it.image.repoTags.orEmpty().toList() }.sorted()
    // Fills the text field whose tooltip is Tag with tag, and every other text field with
    // repository.
    fun input(repository: String, tag: String): (javax.swing.JComponent) -> Unit = {
      if (it is JBTextField) it.text = if (it.toolTipText == "Tag") tag else repository
    }
    val previous = TestDialogManager.setTestDialog(TestDialog.OK)
    try {
      FragmentedDialog.headlessInput = input("shop/web", "v1.0")
      // The action is enabled, yet the list checked below shows that no shop/web:v1.0 image was
      // made.
      assertTrue(perform(project, "Docker.RemoteServers.CommitContainer", web))
      // A repository ending in a slash is refused as well.
      FragmentedDialog.headlessInput = input("shop/web/", "v1")
      perform(project, "Docker.RemoteServers.CommitContainer", web)
      assertEquals(listOf("nginx:1.27"), engineTags())
      FragmentedDialog.headlessInput = input("shop/web", "v1")
      perform(project, "Docker.RemoteServers.CommitContainer", web)
      // Only the valid repository and tag pair produces an image.
      assertEquals(listOf("nginx:1.27", "shop/web:v1"), engineTags())
    }
    finally {
      TestDialogManager.setTestDialog(previous)
      FragmentedDialog.headlessInput = null
      scope.cancel()
    }
  }

  @Test
  fun `attaching to a running container opens its console after the log and dashboard tabs, until the container stops`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    agent.run("nginx:1.27", "web")
    val manager = DockerRuntimesManager(project, server(DockerCloudConfiguration()), agent, scope)
    manager.initialize()
    val web = manager.containers.values.single()
    // Attach is enabled on a running container and opens a console tab.
    assertTrue(perform(project, "Docker.RemoteServers.AttachToContainer", web))
    val tab = web.tabManager.findTab { it is DockerAttachToContainerTab } as DockerAttachToContainerTab
    assertEquals(listOf("Log", "Dashboard", "Attached Console"), web.tabManager.contentManager.contents.map { it.displayName })
    // While the console is attached, the action is disabled.
    assertFalse(perform(project, "Docker.RemoteServers.AttachToContainer", web))
    web.stopContainerAsync().await()
    // Stopping closes the tab's pipe, but the tab object stays and is checked again below.
    eventually { tab.isPipeClosed }
    // A stopped container can't be attached to.
    assertFalse(perform(project, "Docker.RemoteServers.AttachToContainer", web))
    web.startContainer().await()
    eventually { web.isRunning }
    // After a restart, attach is enabled again and reopens the pipe of the same tab.
    assertTrue(perform(project, "Docker.RemoteServers.AttachToContainer", web))
    assertFalse(tab.isPipeClosed)
    scope.cancel()
  }

  @Test
  fun `the Services view navigates from a Compose service to the compose file that declares it, and from a project to its main file`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val agent = DockerEngineStandIn(scope)
    val main = dir.resolve("compose.yaml").also { it.toFile().writeText("services:\n  web:\n    image: nginx:1.27\n") }
    val extra = dir.resolve("compose.db.yaml").also { it.toFile().writeText("services:\n  db:\n    image: postgres:16\n") }
    // The config_files label lists both files, comma-separated, with main first.
    fun labels(service: String) = mapOf("com.docker.compose.project" to "shop", "com.docker.compose.service" to service,
                                        "com.docker.compose.project.config_files" to "$main,$extra")
    agent.run("nginx:1.27", "web", labels = labels("web"))
    agent.run("postgres:16", "db", labels = labels("db"))
    val manager = DockerRuntimesManager(project, server(DockerCloudConfiguration()), agent, scope)
    manager.initialize()
    val shop = manager.findComposeProject("shop")!!
    // The navigatable is a PsiFile or null; its virtual file's path is compared with the written
    // paths.
    fun navigate(runtime: DockerRuntime) = (runtime.serviceViewContributor.getNavigatable() as PsiFile?)?.virtualFile?.toNioPath()
    // A project leads to the first file in its label.
    assertEquals(main, navigate(shop))
    assertEquals(main, navigate(shop.findService("web")!!))
    // db is declared only in the second file, so it leads there.
    assertEquals(extra, navigate(shop.findService("db")!!))
    // the files are read anew: a service they declare no more leads nowhere
    main.toFile().writeText("services:\n  api:\n    image: nginx:1.27\n")
    assertEquals(null, navigate(shop.findService("web")!!))
    scope.cancel()
  }

  @Test
  fun `a connection's runtimes follow what its engine makes after connecting`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val serverRuntime = DockerServerRuntime(project, server(DockerCloudConfiguration("unix:///var/run/docker.sock")))
    // connect returns the manager, which holds no containers until the engine reports some.
    val manager = serverRuntime.connect()
    assertTrue(manager.containers.isEmpty())
    // The connected agent runs docker CLI commands through DockerCliFacadeImpl.
    assertTrue(manager.context.agent.cliFacade is DockerCliFacadeImpl)

    manager.context.agent.run("redis:7", "cache")
    // The container is made through the agent after connecting. The manager picks it up without
    // the test reloading anything.
    eventually { manager.containers.values.any { it.presentableName == "cache" && it.isRunning } }
    eventually { manager.images.values.any { it.presentableName == "redis:7" } }
    serverRuntime.disconnect()
    // Disconnecting empties the manager's container map.
    assertTrue(manager.containers.isEmpty())
  }

  @Test
  fun `the inspect and image layers actions show what the connection's docker CLI inspects of the selected object`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    // a docker CLI that prints its arguments, gives two layers for an image's root filesystem, or fails for volumes
    val docker = dir.resolve("docker").also {
      // For any argument list mentioning volume, the script writes an error to stderr and exits 1.
      // For any mentioning RootFS, it prints a two-element JSON array. Otherwise it echoes its
      // arguments, so the inspect tab shows the command line.
      it.toFile().writeText("#!/bin/sh\ncase \"$*\" in *volume*) echo 'no such volume' >&2; exit 1;; *RootFS*) echo '[\"sha256:a\",\"sha256:b\"]'; exit 0;; esac\necho \"$*\"\n")
      it.toFile().setExecutable(true)
    }
    val settings = DockerSettings.getInstance()
    val previous = settings.dockerPath
    // The docker path is restored in finally.
    settings.dockerPath = docker.toString()
    val serverRuntime = DockerServerRuntime(project, server(DockerCloudConfiguration("unix:///var/run/docker.sock")))
    try {
      val manager = serverRuntime.connect()
      manager.context.agent.run("redis:7", "cache")
      manager.context.agent.createVolume("data", emptyMap())
      eventually { manager.containers.isNotEmpty() && manager.volumes.isNotEmpty() }
      val cache = manager.containers.values.single()
      assertTrue(perform(project, "Docker.RemoteServers.InspectContainerOrImage", cache))
      val inspection = cache.tabManager.findTab { it is EditorTextFieldTab }!!
      // The tab's text is the script's echo, showing the container type and id passed to inspect.
      assertEquals("inspect --type container ${cache.id}", (inspection.content.component as EditorTextField).text)
      val bridge = manager.networks.values.single { it.presentableName == "bridge" }
      // A format adds --format= between the type and the id.
      assertEquals("inspect --type network --format={{.Name}} ${bridge.id}", bridge.inspect("{{.Name}}"))
      val redis = manager.images.values.single()
      assertTrue(perform(project, "Docker.RemoteServers.ShowImageLayers", redis))
      val layers = redis.tabManager.findTab(ImageLayersTabMatcher) as DockerImageLayersTab
      // Reads content first; the layer list is polled only after that.
      layers.content
      // The layers fill in asynchronously from the script's two-entry reply.
      eventually { layers.layers.size() == 2 }
      assertEquals(listOf("sha256:a", "sha256:b"), layers.layers.elements().toList())
      val error = runCatching { manager.volumes.getValue("data").inspect() }.exceptionOrNull()
      // The script's non-zero exit surfaces as ApiTaskException, carrying its stderr text.
      assertTrue(error is ApiTaskException && "no such volume" in error.message!!, error.toString())
    }
    finally {
      settings.dockerPath = previous
      serverRuntime.disconnect()
    }
  }
}
