/*
 * Builds the networks group header segment from the shared networks header text fragment, followed
 * by buttons bound to the CreateNetwork and Prune action IDs.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.button

internal object NetworksGroupHeaderSegment : (Scaffold.SimpleSegment) -> Unit {

  override fun invoke(segment: Scaffold.SimpleSegment) {
    segment.textFragment(NetworksGroupHeaderFragment)
    segment.button(actionId = "Docker.RemoteServers.CreateNetwork")
    segment.button(actionId = "Docker.RemoteServers.Prune")
  }
}
