package com.intellij.docker

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.openapi.components.service
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Docker tools of the application: the path of the `docker` executable, `docker` on the PATH unless set, and the
 * registries, kept for the next start.
 */
@Service
@State(name = "DockerSettings")
class DockerSettings : PersistentStateComponent<DockerSettings> {
  /**
   * The volatile paths and the copy-on-write registry list let other threads read the settings
   * while they change, without a lock.
   */
  @Volatile
  var dockerPath: String = "docker"

  /** The minikube executable, which Minikube connections ask for their engine. */
  @Volatile
  var minikubePath: String = "minikube"

  /** The Docker registries the user set up. */
  val registries: MutableList<DockerRegistryConfiguration> = CopyOnWriteArrayList()

  /**
   * The state is this object itself, so its public properties are what gets stored.
   */
  override fun getState(): DockerSettings = this

  /** The store reads the stored values into this object itself. */
  override fun loadState(state: DockerSettings) {}

  companion object {
    @JvmStatic
    fun getInstance(): DockerSettings = service()
  }
}
