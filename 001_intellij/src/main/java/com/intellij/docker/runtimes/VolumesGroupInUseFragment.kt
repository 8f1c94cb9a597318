/*
 * Writes an in-use summary for a volumes group into a scaffold text fragment, comparing the
 * volumes that have attached containers against all the group's volumes.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.containers.nullize

internal class VolumesGroupInUseFragment(private val volumesGroup: DockerGroupRuntime.VolumesGroup) : (Scaffold.SimpleSegment.TextFragment) -> Unit {

  override fun invoke(textFragment: Scaffold.SimpleSegment.TextFragment) {
    val allVolumes = volumesGroup.children
    // nullize turns an empty collection into null, so a volume counts as used only when its
    // attached-container collection is non-null and holds at least one entry.
    val usedVolumes = allVolumes.filter { it.attachedContainers.nullize() != null }
    // The arguments are the used count, then the total, so 4 volumes with 1 attached pass 1 and 4.
    textFragment.append(DockerBundle.message("DockerVolumeDashboardTab.in.use.count", usedVolumes.size, allVolumes.size),
                        SimpleTextAttributes.REGULAR_ATTRIBUTES)
  }
}
