/*
 * Exercises Docker deployments through DockerServerRuntime and the Compose run-configuration
 * editor. task() builds a DeploymentTask whose execution environment carries an empty
 * CompletableFuture under DockerBeforeRunEnabler.DEPLOYMENT_PROMISE_KEY. deploy returns a deferred
 * runtime, and the tests check both what it resolves to and how that promise is completed. The
 * Compose test round-trips settings through DockerComposeDeploymentEditor and validates them
 * against files written to the temp dir. The last test drives the Services view's create-container
 * action and counts the run configurations it leaves.
 */
package com.intellij.docker

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.before.DockerBeforeRunEnabler
import com.intellij.docker.deployment.ui.compose.DockerComposeDeploymentEditor
import com.intellij.docker.runtimes.isRunning
import com.intellij.execution.ui.utils.VariantableTag
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.execution.Executor
import com.intellij.execution.RunManager
import com.intellij.execution.services.ServiceViewManager
import kotlinx.coroutines.delay
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerDeploymentTest {
  /**
   * Created on first access. JUnit makes a new test instance per method by default, so each test
   * that uses it creates its own server.
   */
  private val server: RemoteServer<DockerCloudConfiguration> by lazy {
    RemoteServersManager.getInstance().createServer(DockerCloudType.getInstance(), "Docker", DockerCloudConfiguration("unix:///var/run/docker.sock"))
  }

  /** The task the remote-servers framework hands the connection when the run configuration [name] runs; its promise is the before-run one. */
  private fun task(project: Project, name: String, source: DeploymentSource, configuration: DockerDeploymentConfiguration) =
    object : DeploymentTask<DockerDeploymentConfiguration> {
      override val source = source
      override val configuration = configuration
      override val project = project
      override val isDebugMode = false
      // The profile's name is the run configuration name; the failure test expects it at the start
      // of the error message. getState returns null, as nothing is executed through this profile.
      override val executionEnvironment = ExecutionEnvironment(DefaultRunExecutor(), object : RunProfile {
        override fun getState(executor: Executor, environment: ExecutionEnvironment) = null
        override fun getName() = name
      }, project).apply { putUserData(DockerBeforeRunEnabler.DEPLOYMENT_PROMISE_KEY, CompletableFuture()) }
    }

  /**
   * Reads back the future stored by task(); the !! fails fast if getDeploymentPromise finds none.
   */
  private val DeploymentTask<*>.promise get() = DockerBeforeRunEnabler.getDeploymentPromise(executionEnvironment)!!

  @Test
  fun `a Dockerfile run configuration builds its image and runs the container, which takes the deferred runtime's place`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    Files.writeString(dir.resolve("Dockerfile"), "FROM alpine:3.20\nUSER app\n")
    // sourceFilePath is resolved against the project directory, here the temp dir. The single -e
    // option in runCliOptions must become the container's whole environment.
    val task = task(project, "App", DockerFileDeploymentSourceType.getInstance().getSingletonSource(), DockerDeploymentConfiguration().apply {
      sourceFilePath = "Dockerfile"; imageTag = "app:dev"; containerName = "app"; runCliOptions = "-e MODE=dev"
    })
    val serverRuntime = DockerServerRuntime(project, server)
    val deferred = serverRuntime.deploy(task)
    // await suspends until the deployment finishes and yields the container runtime that replaces
    // the deferred one.
    val runtime = deferred.await() as DockerApplicationRuntime
    val manager = serverRuntime.runtimesManager!!

    // The before-run promise completes with the very same runtime object.
    assertSame(runtime, task.promise.get())
    assertSame(runtime, manager.containers[runtime.id])
    assertEquals("app", runtime.presentableName)
    assertTrue(runtime.isRunning)
    // Once resolved, the deferred runtime is no longer held by the manager.
    assertTrue(manager.deferredRuntimes.isEmpty())
    assertEquals(listOf("MODE=dev"), (runtime.agentContainer as com.intellij.docker.agent.DockerEngineStandIn.StandInContainer).cmd.env?.toList())
    // The built image is found by the configured tag, and that tag is its only one.
    assertEquals(listOf("app:dev"), manager.context.agent.findImageByIdOrTag("app:dev").getOrThrow()!!.image.repoTags.toList())

    // run again, the configuration's container replaces the one of its name; a deployment that keeps it is refused the name
    val again = serverRuntime.deploy(task(project, "App", task.source, task.configuration)).await() as DockerApplicationRuntime
    // Engine container names carry a leading slash, so app is matched as /app. single assumes each
    // container has exactly one name.
    suspend fun named(name: String) = manager.context.agent.obtainContainers().getOrThrow().filter { it.container.names.single() == "/$name" }
    // Only the new container holds the name; the first run's container no longer does.
    assertEquals(listOf(again.id), named("app").map { it.containerId })
    // A deployment of the same image that keeps any existing container, yet asks for the taken
    // name app.
    val keep = DockerDeploymentConfig.FromTag("app:dev", DockerDeploymentConfig.ForContainer(keepExistingContainer = true) { it.withName("app") })
    // Creation fails with ApiTaskException rather than displacing the container that holds the
    // name.
    assertThrows(ApiTaskException::class.java) { runBlocking { manager.context.agent.createDeployment(keep, DockerAgentPathMapper { it }).deploy() } }
    assertEquals(listOf(again.id), named("app").map { it.containerId })
    serverRuntime.disconnect()
  }

  @Test
  fun `a failed deployment stays as a failed deferred runtime and fails the run waiting for it`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    // An image source with a default configuration names no image, so the deployment must fail.
    val task = task(project, "Nothing", DockerImageDeploymentSourceType.getInstance().getSingletonSource(), DockerDeploymentConfiguration())
    val serverRuntime = DockerServerRuntime(project, server)
    val deferred = serverRuntime.deploy(task)
    // The deferred runtime's await rethrows the failure as IllegalStateException.
    assertThrows(IllegalStateException::class.java) { runBlocking { deferred.await() } }

    // Unlike a successful one, the failed deferred runtime stays in deferredRuntimes, marked
    // failed.
    assertTrue(deferred.isFailed())
    assertEquals(listOf<DockerRuntimeBase>(deferred), serverRuntime.runtimesManager!!.deferredRuntimes.toList())
    // The promise is completed exceptionally, so get wraps the cause in ExecutionException. The
    // message starts with the name given to task().
    assertEquals("Nothing names no image", assertThrows(ExecutionException::class.java) { task.promise.get() }.cause!!.message)
    serverRuntime.disconnect()
  }

  @Test
  fun `a Docker Compose run configuration's settings go through its editor unchanged, checked against the compose files`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    // The main file defines web and db, and the override adds cache, so the editor should see
    // three services in all.
    Files.writeString(dir.resolve("compose.yaml"), "services:\n  web:\n    image: nginx\n  db:\n    image: postgres\n")
    Files.writeString(dir.resolve("compose.override.yaml"), "services:\n  cache:\n    image: redis\n")
    // Many options are set at once, including the scale map and the images-on-down choice, so any
    // field the editor loses shows in the comparison.
    val settings = DockerDeploymentConfiguration().apply {
      sourceFilePath = "compose.yaml"; secondarySourceFiles = listOf("compose.override.yaml"); services = listOf("web", "db")
      isUpDetach = true; isUpForceRecreate = true; isUpRenewAnonVolumes = true; isUpBuild = true; isUpNoDeps = true; isUpRemoveOrphans = true
      upTimeout = "30"; upScaledServices = mapOf("web" to 2); isRemoveVolumesOnComposeDown = true
      removeImagesOnComposeDown = DockerComposeRemoveImagesOnDown.LOCAL
    }
    // Snapshots every declared field by reflection, private ones included, as a name-to-value map.
    // Comparing two snapshots compares each field with equals.
    fun DockerDeploymentConfiguration.values() = javaClass.declaredFields.associate { it.isAccessible = true; it.name to it.get(this) }
    // SupervisorJob keeps one failing child coroutine from cancelling the others; the scope is
    // cancelled at the end.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val editor = DockerComposeDeploymentEditor(project, scope)
    // resetFrom followed by applyTo into a fresh configuration must give back exactly what went
    // in.
    editor.resetFrom(settings)
    val copy = DockerDeploymentConfiguration().also(editor::applyTo)
    assertEquals(settings.values(), copy.values())
    // Service names load from the files in the background. This waits up to five seconds for the
    // loaded state before services is read.
    withTimeout(5000) { editor.myServicesLoadStateFlow.first { it is DockerComposeDeploymentEditor.ServicesLoaded } }
    assertEquals(setOf("web", "db", "cache"), editor.services)
    // All listed services exist and no flags conflict, so validation returns nothing.
    assertTrue(editor.validate(copy).isEmpty())

    // the user names a service the files do not define and asks to stop all containers when one exits, while detached
    editor.myServicesField.component.text = "web queue"
    @Suppress("UNCHECKED_CAST")
    (editor.fragments.find("up.group.stop.containers") as VariantableTag<DockerDeploymentConfiguration, String>).select("isUpAbortOnContainerExit")
    editor.applyTo(copy)
    assertEquals(listOf("web", "queue"), copy.services)
    // The unknown service is reported first, then the detach/abort conflict once from each side.
    assertEquals(listOf("Service 'queue' does not exist", "--detach cannot be used with '--abort-on-container-exit'",
                        "--abort-on-container-exit cannot be used with '--detach'"),
                 editor.validate(copy).map { it.message })
    scope.cancel()
  }

  @Test
  fun `creating a container of an image makes a run configuration that deploys it, offered again the next time`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val view = ServiceViewManager.getInstance(project)
    // The view must be open for findItem to see the Docker nodes.
    view.open()
    // single fails unless exactly one Docker server is registered.
    val docker = RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance()).single()
    val manager = (RemoteServersManager.getInstance().getRuntime(project, docker) as DockerServerRuntime).runtimesManager!!
    // Deploys the tag with no container settings, then polls every 20 ms, for up to 30 s, until
    // the image node appears in the view.
    manager.context.agent.createDeployment(DockerDeploymentConfig.FromTag("nginx:1.27"), DockerAgentPathMapper { it }).deploy()
    withTimeout(30000) { while (view.findItem("Docker/Images/nginx:1.27") == null) delay(20) }
    suspend fun containers() = manager.context.agent.obtainContainers().getOrThrow().map { it.container.image }
    // The action is run on the image's view path. It must create a container and a run
    // configuration named after the image.
    Main.performAction(project, "Docker.RemoteServers.CreateContainer", "Docker/Images/nginx:1.27")
    withTimeout(30000) { while (containers().isEmpty()) delay(20) }
    val runManager = RunManager.getInstance(project)
    assertEquals(listOf("nginx:1.27"), runManager.allSettings.map { it.name })
    // the popup offers the configuration made before, and picks it
    Main.performAction(project, "Docker.RemoteServers.CreateContainer", "Docker/Images/nginx:1.27")
    withTimeout(30000) { while (containers().size < 2) delay(20) }
    // The second run reuses the configuration made before instead of adding one.
    assertEquals(1, runManager.allSettings.size)
    // A container's image may read as the tag or as a sha256 digest, so both are accepted. The
    // list is passed as the failure message.
    assertTrue(containers().all { it == "nginx:1.27" || it.startsWith("sha256:") }, containers().toString())
  }
}
