/*
 * Selects the deferred runtime of a failed deployment; it is launched with the error refresh.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.ui.utils.select

internal class DeployErrorSelect(val self: DockerDeferredRuntime<*>) : suspend () -> Unit {
  override suspend fun invoke() {
    select(self)
  }
}
