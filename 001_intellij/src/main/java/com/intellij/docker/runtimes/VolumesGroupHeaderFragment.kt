/*
 * Fills a scaffold text fragment with the volumes group header, setting the group's icon and
 * appending its display name in regular bold style.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes

internal object VolumesGroupHeaderFragment : (Scaffold.SimpleSegment.TextFragment) -> Unit {

  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    textFragment.icon = DockerGroupRuntime.VolumesGroup.icon()
    textFragment.append(DockerGroupRuntime.VolumesGroup.displayName(), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
  }
}
