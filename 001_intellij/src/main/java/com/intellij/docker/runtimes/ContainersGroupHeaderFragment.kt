/*
 * Fills a scaffold text fragment with the containers group header, setting the group's icon and
 * appending its display name in regular bold style.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes

internal object ContainersGroupHeaderFragment : (Scaffold.SimpleSegment.TextFragment) -> Unit {

  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    textFragment.icon = DockerGroupRuntime.ContainersGroup.icon()
    textFragment.append(DockerGroupRuntime.ContainersGroup.displayName(), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
  }
}
