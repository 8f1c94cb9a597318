/*
 * Writes a running-container summary for one devcontainers group into a scaffold text fragment,
 * counting the group's children each time the fragment is invoked.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes

internal class DevcontainersGroupRunningStateFragment(
  private val devcontainersGroup: DockerGroupRuntime.DevcontainersGroup
) : (Scaffold.SimpleSegment.TextFragment) -> Unit {

  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    val containers = devcontainersGroup.children
    val runningContainer = containers.filter { it.isRunning }
    // The arguments are the running count, then the total, so 1 running child out of 3 passes 1
    // and 3, and an empty group passes 0 and 0.
    textFragment.append(DockerBundle.message("Docker.running.state", runningContainer.size, containers.size),
                        SimpleTextAttributes.REGULAR_ATTRIBUTES)
  }
}
