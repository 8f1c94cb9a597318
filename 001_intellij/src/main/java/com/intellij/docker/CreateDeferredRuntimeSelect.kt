/*
 * A suspending action that selects the given container runtime when it is invoked.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.ui.utils.select

internal class CreateDeferredRuntimeSelect(val runtime: DockerApplicationRuntime) : suspend () -> Unit {
  override suspend fun invoke() {
    select(runtime)
  }
}
