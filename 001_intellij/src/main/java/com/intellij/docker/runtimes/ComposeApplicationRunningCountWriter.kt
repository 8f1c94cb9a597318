/*
 * Appends a running-services summary to a text fragment, counting services with any running
 * container against the total number of services.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes

private class ComposeApplicationRunningCountWriter(private val runtime: ComposeApplicationRuntime) :
  (Scaffold.SimpleSegment.TextFragment) -> Unit {
  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    val serviceRuntimes = runtime.serviceRuntimes
    // A service counts once even if several of its containers run, so three services with two
    // active give 2 of 3.
    val runningServicesCount = serviceRuntimes.count { it.isAnyContainerRunning() }
    val total = serviceRuntimes.size
    textFragment.append(
      DockerBundle.message("Docker.running.state", runningServicesCount, total),
      SimpleTextAttributes.REGULAR_ATTRIBUTES
    )
  }
}
