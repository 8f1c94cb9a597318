package com.intellij.docker.runtimes

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.createAgent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.runtime.ServerRuntimeInstance
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import com.intellij.util.messages.Topic
import kotlinx.coroutines.launch

/**
 * The node of a Docker connection: connecting makes the agent of its engine and the runtimes manager that follows it.
 */
class DockerServerRuntime(val project: Project, val server: RemoteServer<DockerCloudConfiguration>)
  : ServerRuntimeInstance<DockerDeploymentConfiguration> {
  /**
   * Volatile so isConnected, read from any thread, sees what connect and disconnect set.
   */
  @Volatile
  var runtimesManager: DockerRuntimesManager? = null
    private set

  val isConnected: Boolean get() = runtimesManager != null

  suspend fun connect(): DockerRuntimesManager {
    // When already connected, the same manager is returned and no second agent is made.
    runtimesManager?.let { return it }
    val agent = server.configuration.createAgent()
    return DockerRuntimesManager(project, server, agent, agent.scope).also {
      // Registered and published before initialize, so the manager is disposed with this runtime
      // and isConnected is true during initialization.
      Disposer.register(this, it)
      runtimesManager = it
      it.initialize()
      // the engine's events go to the project's listeners too
      agent.scope.launch { agent.events.collect { event -> project.messageBus.syncPublisher(EVENTS_TOPIC).onEvent(this@DockerServerRuntime, event) } }
    }
  }

  /** Deploys what [task] configures on this connection, connecting first. */
  override suspend fun deploy(task: DeploymentTask<DockerDeploymentConfiguration>): DockerDeferredRuntime<DockerRuntimeBase> = connect().deploy(task)

  override fun disconnect() {
    // The manager is disposed before the reference is dropped, so isConnected turns false only
    // after it is gone.
    runtimesManager?.let { Disposer.dispose(it) }
    runtimesManager = null
  }

  /**
   * Disposer disposes the manager, registered as a child in connect, along with this runtime; here
   * only the reference is dropped.
   */
  override fun dispose() {
    runtimesManager = null
  }

  /** Told of each event of a connection's engine. */
  fun interface DockerServerListener {
    fun onEvent(docker: DockerServerRuntime, event: DockerEvent)
  }

  companion object {
    @JvmField
    val EVENTS_TOPIC: Topic<DockerServerListener> = Topic.create("Docker engine events", DockerServerListener::class.java)
  }
}
