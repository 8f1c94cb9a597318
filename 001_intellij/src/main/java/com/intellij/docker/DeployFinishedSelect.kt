/*
 * Selects the runtime a finished deployment made; it is launched with the last refresh.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.ui.utils.select

internal class DeployFinishedSelect(val runtime: DockerRuntimeBase) : suspend () -> Unit {
  override suspend fun invoke() {
    select(runtime)
  }
}
