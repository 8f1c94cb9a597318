/*
 * Selects the deferred runtime of a starting deployment; it is launched with the start refresh.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.ui.utils.select

internal class DeployStartSelect(val self: DockerDeferredRuntime<*>) : suspend () -> Unit {
  override suspend fun invoke() {
    select(self)
  }
}
