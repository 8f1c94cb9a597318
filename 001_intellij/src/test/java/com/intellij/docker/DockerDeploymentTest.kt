package com.intellij.docker

import com.intellij.docker.before.DockerBeforeRunEnabler
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DockerDeploymentTest {
  private val server = object : RemoteServer<DockerCloudConfiguration> {
    override val name = "Docker"
    override val configuration = DockerCloudConfiguration("unix:///var/run/docker.sock")
  }

  /** The task the remote-servers framework hands the connection when the run configuration [name] runs; its promise is the before-run one. */
  private fun task(project: Project, name: String, source: DeploymentSource, configuration: DockerDeploymentConfiguration) =
    object : DeploymentTask<DockerDeploymentConfiguration> {
      override val source = source
      override val configuration = configuration
      override val project = project
      override val isDebugMode = false
      override val executionEnvironment = ExecutionEnvironment(DefaultRunExecutor(), object : RunProfile {
        override fun getState(executor: Executor, environment: ExecutionEnvironment) = null
        override fun getName() = name
      }, project).apply { putUserData(DockerBeforeRunEnabler.DEPLOYMENT_PROMISE_KEY, CompletableFuture()) }
    }

  private val DeploymentTask<*>.promise get() = DockerBeforeRunEnabler.getDeploymentPromise(executionEnvironment)!!

  @Test
  fun `a Dockerfile run configuration builds its image and runs the container, which takes the deferred runtime's place`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    Files.writeString(dir.resolve("Dockerfile"), "FROM alpine:3.20\nUSER app\n")
    val task = task(project, "App", DockerFileDeploymentSourceType.getInstance().getSingletonSource(), DockerDeploymentConfiguration().apply {
      sourceFilePath = "Dockerfile"; imageTag = "app:dev"; containerName = "app"; runCliOptions = "-e MODE=dev"
    })
    val serverRuntime = DockerServerRuntime(project, server)
    val deferred = serverRuntime.deploy(task)
    val runtime = deferred.await() as DockerApplicationRuntime
    val manager = serverRuntime.runtimesManager!!

    assertSame(runtime, task.promise.get())
    assertSame(runtime, manager.containers[runtime.id])
    assertEquals("app", runtime.presentableName)
    assertTrue(runtime.isRunning)
    assertTrue(manager.deferredRuntimes.isEmpty())
    assertEquals(listOf("MODE=dev"), (runtime.agentContainer as com.intellij.docker.agent.DockerEngineStandIn.StandInContainer).cmd.env?.toList())
    assertEquals(listOf("app:dev"), manager.context.agent.findImageByIdOrTag("app:dev").getOrThrow()!!.image.repoTags.toList())
    serverRuntime.disconnect()
  }

  @Test
  fun `a failed deployment stays as a failed deferred runtime and fails the run waiting for it`(@TempDir dir: Path) = runBlocking {
    val project = Main.openProject(dir)
    val task = task(project, "Nothing", DockerImageDeploymentSourceType.getInstance().getSingletonSource(), DockerDeploymentConfiguration())
    val serverRuntime = DockerServerRuntime(project, server)
    val deferred = serverRuntime.deploy(task)
    assertThrows(IllegalStateException::class.java) { runBlocking { deferred.await() } }

    assertTrue(deferred.isFailed())
    assertEquals(listOf<DockerRuntimeBase>(deferred), serverRuntime.runtimesManager!!.deferredRuntimes.toList())
    assertEquals("Nothing names no image", assertThrows(ExecutionException::class.java) { task.promise.get() }.cause!!.message)
    serverRuntime.disconnect()
  }
}
