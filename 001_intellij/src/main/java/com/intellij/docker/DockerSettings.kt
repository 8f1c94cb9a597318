package com.intellij.docker

import com.intellij.openapi.components.Service
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.openapi.components.service
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Docker tools of the application: the path of the `docker` executable, `docker` on the PATH unless set, and the
 * registries.
 */
@Service
class DockerSettings {
  @Volatile
  var dockerPath: String = "docker"

  /** The Docker registries the user set up. */
  val registries: MutableList<DockerRegistryConfiguration> = CopyOnWriteArrayList()

  companion object {
    @JvmStatic
    fun getInstance(): DockerSettings = service()
  }
}
