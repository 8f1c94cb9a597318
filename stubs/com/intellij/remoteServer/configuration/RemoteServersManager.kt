// Stand-in for the platform's remote-servers manager: the configured servers, at first one of each registered kind made from
// its default settings (a Docker connection to the engine that DOCKER_HOST names), and their connections for a project, each
// made through its kind's connector on first use and closed with the project.
package com.intellij.remoteServer.configuration

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.ServerType
import com.intellij.remoteServer.runtime.ServerRuntimeInstance
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Service
class RemoteServersManager {
  /**
   * Seeded from every registered kind and kept only in memory; the platform's manager persists its
   * servers.
   */
  private val configured: MutableList<RemoteServer<*>> by lazy {
    java.util.concurrent.CopyOnWriteArrayList(ServerType.EP_NAME.extensionList.map { defaultServer(it) })
  }
  private val runtimes = ConcurrentHashMap<Pair<Project, RemoteServer<*>>, ServerRuntimeInstance<*>>()
  private val connecting = Mutex()

  fun getServers(): List<RemoteServer<*>> = configured.toList()

  @Suppress("UNCHECKED_CAST")
  fun <C> getServers(type: ServerType<C>): List<RemoteServer<C>> = configured.filter { it.type === type } as List<RemoteServer<C>>

  private fun <C> defaultServer(type: ServerType<C>): RemoteServer<*> = createServer(type, type.presentableName)

  fun <C> createServer(type: ServerType<C>, name: String, configuration: C = type.createDefaultConfiguration()): RemoteServer<C> =
    object : RemoteServer<C> {
      override fun getName() = name
      override fun getType() = type
      override fun getConfiguration() = configuration
      override fun toString() = name
    }

  /** The runtime of [server]'s connection for [project], connected now unless it is already. */
  suspend fun <C> connect(project: Project, server: RemoteServer<C>): ServerRuntimeInstance<*> = connecting.withLock {
    runtimes[project to server] ?: server.type.createConnector(server, project).connect().also { runtime ->
      runtimes[project to server] = runtime
      Disposer.register(project, runtime)
      Disposer.register(runtime) { runtimes.remove(project to server) }
    }
  }

  /** The runtime of [server]'s connection for [project], null when it is not connected. */
  fun getRuntime(project: Project, server: RemoteServer<*>): ServerRuntimeInstance<*>? = runtimes[project to server]

  companion object {
    @JvmStatic
    fun getInstance(): RemoteServersManager = service()
  }
}
