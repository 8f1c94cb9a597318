/*
 * Writes a running-container summary for one containers group into a scaffold text fragment,
 * counting the group's children at the moment the fragment is invoked.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes

internal class ContainersGroupRunningStateFragment(private val containersGroup: DockerGroupRuntime.ContainersGroup) :
  (Scaffold.SimpleSegment.TextFragment) -> Unit {

  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    val containers = containersGroup.children
    val runningContainer = containers.filter { it.isRunning }
    // The message gets the running count first and the total second, so 2 running out of 5
    // children passes 2 and 5, and an empty group passes 0 and 0.
    textFragment.append(DockerBundle.message("Docker.running.state", runningContainer.size, containers.size),
                        SimpleTextAttributes.REGULAR_ATTRIBUTES)
  }
}
