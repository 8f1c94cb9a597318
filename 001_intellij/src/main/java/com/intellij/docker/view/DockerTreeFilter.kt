package com.intellij.docker.view

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/**
 * What the Docker tree hides: the Dev Containers node (its containers are then listed with the others) and stopped
 * containers.
 */
@Service
class DockerTreeFilter {
  /**
   * Both flags are volatile, so a change is seen by readers on any thread without a lock.
   */
  @Volatile
  var isDevcontainersNodeHidden: Boolean = false

  @Volatile
  var isStoppedContainersHidden: Boolean = false

  /**
   * Same value as isDevcontainersNodeHidden.
   */
  fun areDevcontainersNodeHidden(): Boolean = isDevcontainersNodeHidden

  /** Whether the tree shows [runtime]. */
  fun applyFilter(runtime: DockerRuntime): Boolean = !(isStoppedContainersHidden && runtime is DockerApplicationRuntime && runtime.isStopped)

  companion object {
    @JvmStatic
    fun getInstance(): DockerTreeFilter = service()
  }
}
