package com.intellij.docker.runtimes.deploy

import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase

/**
 * Computes the runtime a deployment makes (its image, container or Compose project), writing its progress to the
 * deferred runtime's pipe.
 */
interface DockerDeployer<T : DockerRuntimeBase> {
  /**
   * Implementations name displayName in the messages of their failures.
   */
  suspend fun deploy(runtime: DockerDeferredRuntime<T>, displayName: String): T
}
